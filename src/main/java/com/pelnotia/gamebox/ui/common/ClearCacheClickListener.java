/*
 * Click handler for the settings screen's clear-cache action: halts every download through
 * DownloadManager, then asks the activity to clear its cache.
 */
package com.pelnotia.gamebox.ui.common;

import android.view.View;

import com.pelnotia.gamebox.login.DownloadManager;

class ClearCacheClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ClearCacheClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Downloads are stopped first, and only then does clearCache() run.
        DownloadManager.getInstance().stopAll(this.activity.self);
        this.activity.clearCache();
    }
}
