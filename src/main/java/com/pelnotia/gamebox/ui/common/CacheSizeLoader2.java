package com.pelnotia.gamebox.ui.common;

import com.pelnotia.gamebox.login.StoragePaths;

/**
 * Clears the cache folder, hides the loading view and shows the new size.
 */
class CacheSizeLoader2 implements Runnable {
    final SettingActivity activity;

    CacheSizeLoader2(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StoragePaths.initDirs();
        this.activity.setLoadingVisible(false);
        new CacheSizeLoader(this.activity).run();
    }
}
