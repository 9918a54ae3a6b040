/*
 * Callback handed a DownloadInfo whose download has been updated.
 */
package com.pelnotia.gamebox.service;

import com.pelnotia.gamebox.bean.DownloadInfo;

public interface DownloadUpdateListener {
    void onDownloadUpdated(DownloadInfo downloadInfo);
}
