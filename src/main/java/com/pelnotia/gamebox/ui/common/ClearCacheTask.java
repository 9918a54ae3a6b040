package com.pelnotia.gamebox.ui.common;

import com.pelnotia.gamebox.login.StoragePaths;

/**
 * Clears the cache folder, hides the loading view and shows the new size.
 */
class ClearCacheTask implements Runnable {
    final SettingActivity activity;

    ClearCacheTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StoragePaths.deleteBaseDir();
        this.activity.setLoadingVisible(false);
        new CacheSizeLoader(this.activity).run();
    }
}
