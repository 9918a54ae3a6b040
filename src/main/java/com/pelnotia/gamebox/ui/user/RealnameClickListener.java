/*
 * Click handler in AccountSecurityActivity that opens RealnameRecognizeActivity through
 * AppUtils.startTopActivity rather than starting it from the activity itself.
 */
package com.pelnotia.gamebox.ui.user;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;

class RealnameClickListener implements View.OnClickListener {
    final AccountSecurityActivity activity;

    RealnameClickListener(AccountSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.startTopActivity(RealnameRecognizeActivity.class);
    }
}
