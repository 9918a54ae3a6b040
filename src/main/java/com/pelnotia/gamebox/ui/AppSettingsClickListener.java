package com.pelnotia.gamebox.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * "Go to settings" after a denial. It opens the app's system settings page, and the splash asks
 * for the permissions again when it resumes.
 */
class AppSettingsClickListener implements View.OnClickListener {

    final SplashActivity activity;

    AppSettingsClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pendingPermissionRequest = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
