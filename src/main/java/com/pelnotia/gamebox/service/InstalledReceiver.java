/*
 * When a broadcast carries a package URI, finds download records in the greenDAO database whose
 * packageName matches, deletes the first one along with its downloaded file, and asks
 * DownloadManager to cancel that download.
 */
package com.pelnotia.gamebox.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.bean.DownloadInfo;
import com.pelnotia.gamebox.db.DatabaseHolder;
import com.pelnotia.gamebox.db.DownloadInfoDao;
import com.pelnotia.gamebox.login.DownloadManager;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class InstalledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // For example "package:com.example.game" yields "com.example.game"; a string with no colon
        // is kept whole because indexOf returns -1.
        String pkgName = intent.getDataString();
        if (pkgName == null) {
            return;
        }
        // drop the URI scheme prefix
        pkgName = pkgName.substring(pkgName.indexOf(':') + 1);
        DownloadInfoDao session = DatabaseHolder.getInstance().getSession().getDownloadInfoDao();
        QueryBuilder<DownloadInfo> queryBuilder = session.queryBuilder();
        queryBuilder.where(DownloadInfoDao.Properties.packageName.eq(pkgName));
        List<DownloadInfo> downloads = queryBuilder.list();
        if (AppUtils.isEmpty(downloads)) {
            return;
        }
        // Only the first match is handled; other records with that package stay.
        DownloadInfo downloadInfo = downloads.get(0);
        // The record is removed by its downloadUrl key before the file is deleted.
        session.deleteByKey(downloadInfo.downloadUrl);
        FileUtils.deleteFile(downloadInfo.filePath);
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.cancelDownload(downloadInfo);
    }
}
