package com.pelnotia.gamebox.ui.common;

import android.view.View;

import com.pelnotia.gamebox.login.UserManager;

/**
 * Confirms the logout dialog: the user is signed out and the settings screen closes.
 */
class ExitClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ExitClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserManager.logout();
        this.activity.finish();
    }
}
