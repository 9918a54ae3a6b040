/*
 * Cancel button of the first-launch permission tip; it finishes the splash activity without
 * requesting any permission.
 */
package com.pelnotia.gamebox.ui;

import android.view.View;

class PermissionCancelListener implements View.OnClickListener {

    final SplashActivity activity;

    PermissionCancelListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
