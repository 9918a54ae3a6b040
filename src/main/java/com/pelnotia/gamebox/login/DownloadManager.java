/*
 * Process-wide coordinator for APK downloads. It keeps live tasks in memory keyed by download URL,
 * stores records through the greenDAO DownloadInfoDao, and passes updates on to registered
 * listeners. Pause, resume, queue and foreground cancel do not act directly. They put the URL and
 * an action code (0 queue, 1 resume, 2 pause, 4 cancel) in a Bundle and start DownloadService.
 * Queue, pause and foreground cancel put the task into the map before starting the service.
 */
package com.pelnotia.gamebox.login;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelnotia.gamebox.base.AppHolder;
import com.pelnotia.gamebox.base.lifecycle.ActivityLifecycleTracker;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.bean.DownloadInfo;
import com.pelnotia.gamebox.db.DatabaseHolder;
import com.pelnotia.gamebox.db.DownloadInfoDao;
import com.pelnotia.gamebox.service.DownloadService;
import com.pelnotia.gamebox.service.DownloadUpdateListener;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 下载管理
 */
public class DownloadManager {
    private static DownloadManager instance;
    private List<DownloadUpdateListener> listeners;
    private Map<String, DownloadInfo> downloads;
    private DownloadInfoDao downloadDao;

    private DownloadManager() {
        // Both collections are wrapped for synchronized access, and the LinkedHashMap keeps tasks
        // in the order they were first added.
        listeners = Collections.synchronizedList(new LinkedList<>());
        downloads = Collections.synchronizedMap(new LinkedHashMap<>());
        downloadDao = DatabaseHolder.getInstance().getSession().getDownloadInfoDao();
    }

    /**
     * Clears only the task map. The next getInstance builds a fresh manager with an empty listener
     * list and a new DAO handle.
     */
    public static void release() {
        if (instance != null) {
            instance.downloads.clear();
            instance = null;
        }
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    // 暂停下载
    public void pauseDownload(DownloadInfo info) {
        downloads.put(info.downloadUrl, info);
        Bundle bundle = new Bundle();
        bundle.putString("url", info.downloadUrl);
        bundle.putInt("action", 2);
        AppUtils.startTopService(DownloadService.class, bundle);
    }

    /**
     * Reads the stored record by its key, the download URL, from the database rather than from the
     * in-memory map.
     */
    public DownloadInfo getDownloadInfo(String tag) {
        return downloadDao.load(tag);
    }

    public void cancelDownload(DownloadInfo info) {
        // 如果是在前台 取消下载
        if (ActivityLifecycleTracker.isInForeground()) {
            downloads.put(info.downloadUrl, info);

            Bundle bundle = new Bundle();
            bundle.putString("url", info.downloadUrl);
            bundle.putInt("action", 4);
            AppUtils.startTopService(DownloadService.class, bundle);
        } else {
            // 在后台，直接删除任务
            removeFromMap(info.downloadUrl);
            info.status = 32;
            notifyListeners(info);

            NotificationManager nm = (NotificationManager) AppHolder.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // cancel(tag, id) removes only the notification posted with this same URL tag and
                // gameId.
                nm.cancel(info.downloadUrl, info.gameId);
            }
        }
    }

    public void resumeDownload(DownloadInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("url", info.downloadUrl);
        // Resume does not put the task into the map, unlike queue and pause; only the URL reaches
        // the service.
        bundle.putInt("action", 1);
        AppUtils.startTopService(DownloadService.class, bundle);
    }

    public List<DownloadInfo> getAllDownloads() {
        // Returns stored records ordered by startTime, oldest first.
        org.greenrobot.greendao.query.QueryBuilder<DownloadInfo> qb = downloadDao.queryBuilder();
        qb.orderAsc(DownloadInfoDao.Properties.startTime);
        return qb.list();
    }

    public void notifyListeners(DownloadInfo info) {
        // Iterates over a snapshot array, so a listener may add or remove listeners during its
        // callback without a ConcurrentModificationException. Null entries are skipped.
        for (DownloadUpdateListener listener : listeners.toArray(new DownloadUpdateListener[0])) {
            if (listener != null) {
                listener.onDownloadUpdated(info);
            }
        }
    }

    public void queueDownload(DownloadInfo downloadInfo) {
        downloads.put(downloadInfo.downloadUrl, downloadInfo);
        // The file name is derived from the URL inside the download directory. Queuing the same
        // URL again also replaces its map entry.
        downloadInfo.filePath = StoragePaths.getDownloadDir() + StringUtils.hashHex(downloadInfo.downloadUrl) + ".apk"; // 构建保存路径
        Bundle bundle = new Bundle();
        bundle.putString("url", downloadInfo.downloadUrl);
        bundle.putInt("action", 0);
        AppUtils.startTopService(DownloadService.class, bundle);
    }

    public void removeListener(DownloadUpdateListener listener) {
        listeners.remove(listener);
    }

    public Collection<DownloadInfo> getDownloadValues() {
        // This is a live view of the synchronized map, not a copy, so later changes to the map
        // show through it.
        return downloads.values();
    }

    public void removeFromMap(String url) {
        downloads.remove(url);
    }

    /**
     * Drops every listener and stops the service; the task map and the database records stay.
     */
    public void stopAll(Activity activity) {
        listeners.clear();
        activity.stopService(new Intent(activity, DownloadService.class));
    }

    public void deleteDownload(DownloadInfo info) {
        // Stores the record (DownloadService calls this after each change); the box's own update (-1024) is never stored.
        if (info.gameId == DownloadInfo.GAMEBOX_UPDATE_ID) {
            return;
        }
        downloadDao.insertOrReplace(info);
    }

    /**
     * Removes only the stored record by URL; the in-memory task, if there is one, is left for
     * removeFromMap.
     */
    public void deleteDownloadRecord(String url) {
        downloadDao.deleteByKey(url);
    }

    /**
     * Stores the record, replacing the one with the same URL.
     */
    public void update(DownloadInfo info) {
        downloadDao.insertOrReplace(info);
    }

    public void addListener(DownloadUpdateListener listener) {
        // Prevents the same listener from being registered twice, so it is notified once per
        // update.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Looks up the live task by URL. It returns null when the task is not in memory, even if a
     * database record exists.
     */
    public DownloadInfo getFromMap(String tag) {
        return downloads.get(tag);
    }

    public boolean hasDownloads() {
        return !downloads.isEmpty();
    }
}
