package com.pelnotia.gamebox.service;

import com.pelnotia.gamebox.bean.DownloadInfo;

class DownloadInfoRunnable implements Runnable {
    DownloadInfoRunnable(CancelAllDownloadsTask cancelAllDownloadsTask, DownloadInfo info) {
        service= cancelAllDownloadsTask;
        this.info = info;
    }

    final CancelAllDownloadsTask service;
    final DownloadInfo info;


    /**
     * Pushes one DownloadInfo through the owning service's saveDownloadInfo.
     */
    @Override
    public void run() {
        service.service.saveDownloadInfo(info);
    }
}
