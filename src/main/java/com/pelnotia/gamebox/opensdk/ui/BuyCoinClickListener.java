/*
 * Tap handler with the same effect as the button listener beside it: each click starts
 * BuyCoinActivity through AppUtils.startTopActivity.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.coin.BuyCoinActivity;

class BuyCoinClickListener implements View.OnClickListener {
    final CoinPayActivity activity;
    BuyCoinClickListener(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.startTopActivity(BuyCoinActivity.class);
    }
}
