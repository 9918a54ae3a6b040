/*
 * Click handler that opens VipDetailActivity through AppUtils.startTopActivity on each tap, taking
 * the coin pay screen to the VIP detail page.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.user.VipDetailActivity;

class VipDetailClickListener implements View.OnClickListener {
    final CoinPayActivity activity;

    VipDetailClickListener(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.startTopActivity(VipDetailActivity.class);
    }
}
