/*
 * Cancel button of the permission-denied dialog; it finishes the splash activity instead of
 * opening the settings.
 */
package com.pelnotia.gamebox.ui;

import android.view.View;

class PermissionDeniedListener implements View.OnClickListener {

    final SplashActivity activity;

    PermissionDeniedListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
