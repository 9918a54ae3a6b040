/*
 * Runnable that passes one DownloadInfo to saveDownloadInfo on the DownloadService held by a
 * CancelAllDownloadsTask, publishing its state to download listeners.
 */
package com.pelnotia.gamebox.service;

import com.pelnotia.gamebox.bean.DownloadInfo;

class DownloadInfoRunnable implements Runnable {
    DownloadInfoRunnable(CancelAllDownloadsTask cancelAllDownloadsTask, DownloadInfo info) {
        task = cancelAllDownloadsTask;
        this.info = info;
    }

    final CancelAllDownloadsTask task;
    final DownloadInfo info;


    @Override
    public void run() {
        task.service.saveDownloadInfo(info);
    }
}
