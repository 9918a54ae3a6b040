/*
 * Cancels every recorded download: each DownloadInfo from the service's database gets status 4,
 * its running task is removed by URL and the record is saved. A DownloadInfoRunnable for that
 * record is then posted to the main thread. Afterwards all of the service's notifications are
 * cleared and DownloadManager is released.
 */
package com.pelnotia.gamebox.service;

import android.os.Handler;

import com.pelnotia.gamebox.bean.DownloadInfo;
import com.pelnotia.gamebox.login.DownloadManager;

import java.util.ArrayList;
import java.util.List;

class CancelAllDownloadsTask implements Runnable {
    final DownloadService service;

    CancelAllDownloadsTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // A handler on the main looper makes the per-download updates run on the UI thread,
        // whichever thread runs this task.
        Handler handler = new Handler(this.service.getMainLooper());
        // The loop walks a copy of the list, so changes to the database's own list during the loop
        // don't affect it.
        List<DownloadInfo> infoList = new ArrayList<>(this.service.downloadDb.getAllDownloads());
        for (int i = infoList.size() - 1; i >= 0; i--) {
            DownloadInfo downloadInfo = (DownloadInfo) infoList.get(i);
            downloadInfo.status = 4;
            this.service.removeDownloadTask(downloadInfo.downloadUrl);
            this.service.downloadDb.update(downloadInfo);
            handler.post(new DownloadInfoRunnable(this, downloadInfo));
        }
        this.service.notificationManager.cancelAll();

        DownloadManager.release();
    }
}
