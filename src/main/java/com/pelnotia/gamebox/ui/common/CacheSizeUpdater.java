/*
 * Second half of the cache-size display: runs on the UI thread and writes the measured size into
 * the settings screen's tv_cache_size view.
 */
package com.pelnotia.gamebox.ui.common;

import com.pelnotia.gamebox.R;

class CacheSizeUpdater implements Runnable {
    final CacheSizeLoader owner;
    final String size;

    CacheSizeUpdater(CacheSizeLoader owner, String size) {
        this.owner = owner;
        this.size = size;
    }

    @Override
    public void run() {
        // The activity is reached through the loader that created this runnable.
        this.owner.activity.setViewData(R.id.tv_cache_size, this.size);
    }
}
