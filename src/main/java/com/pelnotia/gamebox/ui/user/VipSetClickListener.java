/*
 * Right title-bar action of VipDetailActivity that loads the VIP settings page inside the existing
 * web fragment instead of opening a new screen.
 */
package com.pelnotia.gamebox.ui.user;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;

class VipSetClickListener implements View.OnClickListener {
    final VipDetailActivity activity;

    VipSetClickListener(VipDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.webFragment.loadUrl(HttpRequest.serverUrl("https://app.example/app.php/Vip/vip_set"));
    }
}
