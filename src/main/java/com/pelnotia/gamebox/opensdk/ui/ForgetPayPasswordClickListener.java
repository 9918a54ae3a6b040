/*
 * Click handler that starts ForgetPayPasswordActivity through AppUtils.startTopActivity on each
 * tap, giving the coin pay screen a route to the forgotten pay password page.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.pay.ForgetPayPasswordActivity;

class ForgetPayPasswordClickListener implements View.OnClickListener {
    final CoinPayActivity activity;

    ForgetPayPasswordClickListener(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }
    @Override
    public void onClick(View view) {
        AppUtils.startTopActivity(ForgetPayPasswordActivity.class);
    }
}
