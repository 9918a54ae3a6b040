/*
 * Confirm button of the permission tip dialog; it starts the permission request, which enters the
 * app once all permissions are held.
 */
package com.pelnotia.gamebox.ui;

import android.view.View;

class PermissionGrantListener implements View.OnClickListener {

    final SplashActivity activity;

    PermissionGrantListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestPermissions();
    }
}
