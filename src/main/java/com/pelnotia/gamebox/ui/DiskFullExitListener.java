/*
 * Click handler for the disk-full dialog's button; it finishes the splash activity, so the app
 * stops at startup.
 */
package com.pelnotia.gamebox.ui;

import android.view.View;

class DiskFullExitListener implements View.OnClickListener {

    final SplashActivity activity;

    DiskFullExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
