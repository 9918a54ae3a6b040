/*
 * Computes the size of the storage base directory wherever run() executes, then hands the size
 * text to CacheSizeUpdater on the UI thread for display.
 */
package com.pelnotia.gamebox.ui.common;

import com.pelnotia.gamebox.login.StoragePaths;

class CacheSizeLoader implements Runnable {
    final SettingActivity activity;

    CacheSizeLoader(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String size = StoragePaths.getBaseDirSize();
        // Views may only be touched on the UI thread, so the display step is posted there.
        this.activity.runOnUiThread(new CacheSizeUpdater(this, size));
    }
}
