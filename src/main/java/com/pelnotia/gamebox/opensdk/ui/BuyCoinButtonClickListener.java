/*
 * Click handler that opens BuyCoinActivity through AppUtils.startTopActivity on each tap, letting
 * the coin pay screen that creates it send the user to buy coins.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.coin.BuyCoinActivity;

class BuyCoinButtonClickListener implements View.OnClickListener {
    final CoinPayActivity activity;
    BuyCoinButtonClickListener(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.startTopActivity(BuyCoinActivity.class);
    }
}
