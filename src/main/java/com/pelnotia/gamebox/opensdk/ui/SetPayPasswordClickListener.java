/*
 * Click handler that starts SetPayPasswordActivity through AppUtils.startTopActivity on each tap,
 * so a pay password can be set up from the coin pay screen.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.pay.SetPayPasswordActivity;

class SetPayPasswordClickListener implements View.OnClickListener {
    final CoinPayActivity activity;

    SetPayPasswordClickListener(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.startTopActivity(SetPayPasswordActivity.class);
    }
}
