/*
 * Click handler that opens VipDetailActivity through AppUtils.startTopActivity on each tap; it
 * behaves the same as the other VIP detail listener.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.user.VipDetailActivity;

class VipDetailBannerClickListener implements View.OnClickListener {
    final CoinPayActivity activity;
    VipDetailBannerClickListener(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }
    @Override
    public void onClick(View view) {
        AppUtils.startTopActivity(VipDetailActivity.class);
    }
}
