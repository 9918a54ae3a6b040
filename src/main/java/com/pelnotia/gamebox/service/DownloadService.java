/*
 * Runs game file downloads as a started service. Each intent names a URL and an action; the URL is
 * looked up with DownloadManager.getFromMap and that download is started, paused, reset or
 * removed, with at most one FileDownloader per URL in downloadTasks. Downloader callbacks update
 * the DownloadInfo's status, size and progress, publish it through saveDownloadInfo, and redraw
 * that download's notification. All downloads share one OkHttpClient and one notification builder.
 */
package com.pelnotia.gamebox.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.CookieStore;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.download.DownloadListener;
import com.pelnotia.gamebox.base.http.download.FileDownloader;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.FileIntents;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.DownloadInfo;
import com.pelnotia.gamebox.channel.MineralPowerManager;
import com.pelnotia.gamebox.login.DownloadManager;
import com.pelnotia.gamebox.ui.user.MyGameActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service implements DownloadListener {
    NotificationManager notificationManager;
    DownloadManager downloadDb = DownloadManager.getInstance();
    /**
     * Holds one live downloader per URL; an entry is added only when start returns a downloader
     * and is removed on cancel, failure or success.
     */
    private Map<String, FileDownloader> downloadTasks = new HashMap<>();
    /**
     * One builder reused by every download, so each notify carries over any field it does not set
     * from the previous call, whichever download that was.
     */
    private NotificationCompat.Builder notificationBuilder;
    private HttpRequest analytics;
    private OkHttpClient okHttpClient;
    /**
     * The client's dispatcher, kept so startDownload can compare running calls against its request
     * limit.
     */
    private Dispatcher taskLimiter;

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = new HttpRequest();
        this.taskLimiter = new Dispatcher();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.dispatcher(this.taskLimiter);
        builder.cookieJar(new CookieStore());
        this.okHttpClient = builder.build();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26; its id must match the one given to the
        // builder below, or notifications are not shown on those versions.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = new NotificationChannel("com.pelnotia.gamebox.download", "game_box_download", NotificationManager.IMPORTANCE_DEFAULT);
            // Sound is cleared on the channel and again on the builder, so frequent progress
            // updates stay silent.
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(this, "com.pelnotia.gamebox.download");
        notificationBuilder.setSound(null);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
    }

    @Override
    public void onDestroy() {
        // Shutdown is handed to HttpRequest.executeSerial as a CancelAllDownloadsTask for this
        // service; DownloadInfoRunnable reaches back into saveDownloadInfo through that task.
        HttpRequest.executeSerial(new CancelAllDownloadsTask(this));
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is driven only through started intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent, which leaves nothing to act on.
        if (intent == null) {
            return START_STICKY;
        }
        final String url = intent.getStringExtra("url");
        final int action = intent.getIntExtra("action", -1);
        boolean isResume = intent.getBooleanExtra("isResume", true);
        if (url == null) {
            return Service.START_STICKY;
        }
        // A URL that getFromMap does not know is ignored.
        final DownloadInfo info = downloadDb.getFromMap(url);
        if (info == null) {
            return Service.START_STICKY;
        }
        switch (action) {
            // Action 1 pauses: the task is cancelled and a paused notification replaces the
            // progress one.
            case 1:
                showPausedNotification(info);
                break;
            case 2:
                this.resetDownload(info);
                this.notificationManager.cancel(info.downloadUrl, info.gameId);
                break;
            case 4:
                // Action 4 cancels the task, publishes status 32 and removes the notification, but
                // leaves the file in place.
                this.removeDownloadTask(info.downloadUrl);
                info.status = 32;
                this.saveDownloadInfo(info);
                this.notificationManager.cancel(info.downloadUrl, info.gameId);
                break;
            case 0:
                // Action 0 starts or resumes; any other value, including the -1 default, does
                // nothing.
                this.startDownload(info, isResume);
                break;
            default:
                break;
        }
        return 1;
    }


    private void startDownload(final DownloadInfo info, boolean isResume) {
        // A URL with a live downloader is not started again.
        final FileDownloader downloadTask = this.downloadTasks.get(info.downloadUrl);
        if (downloadTask != null) {
            return;
        }
        // When the dispatcher already runs its maximum number of calls (64 by OkHttp's default),
        // status 0 is published first; the downloader is still created below.
        if (this.taskLimiter.runningCallsCount() >= this.taskLimiter.getMaxRequests()) {
            info.status = 0;
            this.saveDownloadInfo(info);
        }
        DownloadInfo downloadInfo = this.downloadDb.getDownloadInfo(info.downloadUrl);
        if (downloadInfo == null) {
            info.startTime = System.currentTimeMillis();
            this.downloadDb.deleteDownload(info);
        }
        else {
            // The stored total size is kept, and an existing partial file sets progress from its
            // length: 50,000 of 200,000 bytes gives (int)(50,000 * 100f / 200,000) = 25. A stored
            // total of 0 makes the float division give Infinity or NaN, which the cast turns into
            // Integer.MAX_VALUE or 0.
            info.totalSize = downloadInfo.totalSize;
            File file = new File(info.filePath);
            if (file.exists()) {
                info.hasRead = file.length();
                info.progress = (int)(info.hasRead * 100.0f / info.totalSize);
            }
            this.downloadDb.deleteDownload(info);
        }
        FileDownloader downloader = new FileDownloader(this.okHttpClient);
        downloader.setResume(isResume);
        downloader.setListener(this);
        // The DownloadInfo is the tag every callback below casts back, so all of them work on this
        // same object.
        downloader.setTag(info);
        FileDownloader started = downloader.start(info.downloadUrl, info.filePath);
        // A null from start leaves the URL untracked, so a later start intent can try again.
        if (started != null) {
            this.downloadTasks.put(info.downloadUrl, started);
        }
    }
    /**
     * Cancels any live downloader for the URL, then calls removeFromMap for it; pause, reset,
     * remove and failure all go through here.
     */
    void removeDownloadTask(String url) {
        cancelTask(url);
        this.downloadDb.removeFromMap(url);
    }

    private void resetDownload(final DownloadInfo info) {
        // Cancelling and deleting the file before zeroing the counters means a later start finds
        // no partial file, so hasRead and progress stay 0.
        this.removeDownloadTask(info.downloadUrl);
        this.downloadDb.deleteDownloadRecord(info.downloadUrl);
        FileUtils.deleteFile(info.filePath);
        info.progress = 0;
        info.hasRead = 0L;
        info.status = 64;
        this.saveDownloadInfo(info);
    }

    @Override
    public void onStart(final Object tag, final long totalSize) {
        if (tag == null) {
            return;
        }
        final DownloadInfo info = (DownloadInfo)tag;
        info.status = 1;
        // Only an unknown size (0) takes the server's total; a size restored by startDownload is
        // kept.
        if (info.totalSize == 0) {
            info.totalSize = totalSize;
        }
        this.saveDownloadInfo(info);
        this.downloadDb.deleteDownload(info);
        PendingIntent pendingIntent;
        // GAMEBOX_UPDATE_ID downloads get an empty-intent PendingIntent; other games open
        // MyGameActivity flagged as coming from a download.
        if (info.gameId == DownloadInfo.GAMEBOX_UPDATE_ID) {
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        }
        else {
            Intent intent = new Intent(this, MyGameActivity.class);
            intent.putExtra("isFromDownload", true);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        final NotificationCompat.Builder notificationBuilder = this.notificationBuilder;
        notificationBuilder.setProgress(100, info.progress, false);
        notificationBuilder.setTicker(null);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentTitle(info.name);
        notificationBuilder.setContentText(info.progress + "%");
        // Tag URL plus id gameId lets later callbacks for the same download replace this
        // notification instead of adding a new one.
        this.notificationManager.notify(info.downloadUrl, info.gameId, this.notificationBuilder.build());
    }

    @Override
    public void onProgress(final Object tag, final long hasRead, final long totalSize) {
        if (tag == null) {
            return;
        }
        final DownloadInfo info = (DownloadInfo)tag;
        // Speed uses whole seconds, e.g. 1,000,000 bytes at t=100 and 3,000,000 at t=102 give
        // 2,000,000 / 2 = 1,000,000 bytes per second. The first callback and repeats within the
        // same second leave speed unchanged, which also avoids dividing by zero.
        long now = System.currentTimeMillis() / 1000L;
        long lastCalculateTime = info.lastCalculateTime;
        if (lastCalculateTime > 0L && now != lastCalculateTime) {
            info.speed = (hasRead - info.hasRead) / (now - lastCalculateTime);
        }
        info.status = 2;
        info.lastCalculateTime = now;
        info.hasRead = hasRead;
        info.totalSize = totalSize;
        // Progress is a whole percent, e.g. 3,000,000 of 12,000,000 bytes gives 25.
        info.progress = (int)(hasRead * 100.0f / totalSize);
        this.saveDownloadInfo(info);
        final NotificationCompat.Builder notificationBuilder = this.notificationBuilder;
        notificationBuilder.setProgress(100, info.progress, false);
        notificationBuilder.setContentTitle(info.name);
        notificationBuilder.setContentText(FileUtils.formatFileSize(hasRead) + "/" + FileUtils.formatFileSize(totalSize));
        notificationBuilder.setContentInfo(info.progress + "%");
        this.notificationManager.notify(info.downloadUrl, info.gameId, this.notificationBuilder.build());
    }

    @Override
    public void onFail(Object tag, int code, Exception ex) {
        if (tag == null) {
            return;
        }
        // Stream resets with CANCEL and errors whose text contains "closed" return at once, with
        // no toast, status change or notification; only other failures are reported.
        boolean b = ex instanceof StreamResetException && ((StreamResetException)ex).errorCode == ErrorCode.CANCEL;
        if (b) {
            return;
        }
        String exStr = ex.toString();
        boolean contains = exStr.contains("closed");
        if (contains) {
            return;
        }
        DownloadInfo info = (DownloadInfo)tag;
        String msg = this.getString(R.string.x_download_fail, new Object[] { info.name });
        Toaster.showMessage(msg);
        info.status = 8;
        this.saveDownloadInfo(info);
        this.downloadDb.deleteDownload(info);
        this.removeDownloadTask(info.downloadUrl);
        PendingIntent activity;
        String string;
        // GAMEBOX_UPDATE_ID downloads get a retry tip and an empty-intent PendingIntent; others
        // link to MyGameActivity.
        if (info.gameId == DownloadInfo.GAMEBOX_UPDATE_ID) {
            activity = PendingIntent.getActivity(this, 0, new Intent(), 0);
            string = getString(R.string.tip_download_fail_retry);
        }
        else {
            Intent intent = new Intent(this, MyGameActivity.class);
            intent.putExtra("isFromDownload", true);
            activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            string = getString(R.string.tip_download_fail);
        }
        NotificationCompat.Builder notificationBuilder = this.notificationBuilder;
        notificationBuilder.setProgress(100, info.progress, false);
        notificationBuilder.setTicker(msg);
        notificationBuilder.setContentIntent(activity);
        notificationBuilder.setContentTitle(info.name);
        notificationBuilder.setContentText(string);
        this.notificationManager.notify(info.downloadUrl, info.gameId, this.notificationBuilder.build());
    }

    @Override
    public void onSuccess(final Object tag, final File file) {
        if (tag == null) {
            return;
        }
        final DownloadInfo info = (DownloadInfo)tag;
        MineralPowerManager.getInstance().downloadGame(info.gameId);
        Toaster.showMessage(this.getString(R.string.x_download_success, new Object[] { info.name }));
        info.status = 16;
        info.progress = 100;
        this.saveDownloadInfo(info);
        this.downloadDb.deleteDownload(info);
        // The file is opened right away, and tapping the notification opens it again through
        // FileIntents.getFileIntent.
        AppUtils.openFile(this, file);
        // Only downloadTasks is cleared here; unlike removeDownloadTask, no cancel or
        // removeFromMap happens, so the URL stays in DownloadManager's map.
        this.downloadTasks.remove(info.downloadUrl);
        PendingIntent activity = PendingIntent.getActivity(this, 0, FileIntents.getFileIntent(file), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = this.notificationBuilder;
        notificationBuilder.setProgress(100, 100, false);
        notificationBuilder.setTicker(this.getString(R.string.x_download_success, new Object[] { info.name }));
        notificationBuilder.setContentTitle(info.name);
        notificationBuilder.setContentIntent(activity);
        notificationBuilder.setContentInfo("100%");
        notificationBuilder.setContentText(this.getString(R.string.tip_download_success));
        this.notificationManager.notify(info.downloadUrl, info.gameId, this.notificationBuilder.build());
        // The shared analytics request is given the path and game_id, then executed with no
        // listener, so its outcome is not observed.
        HttpRequest analytics = this.analytics;
        analytics.setPath("down/down_count");
        analytics.addParam("game_id", (Object)info.gameId);
        analytics.execute((HttpRequest.RequestListener)null);
    }

    private void cancelTask(String url) {
        // Unknown URLs are ignored; a known one is cancelled before being removed from the map.
        FileDownloader downloader = this.downloadTasks.get(url);
        if (downloader != null) {
            downloader.cancel();
            this.downloadTasks.remove(url);
        }
    }

    /**
     * Passes the info to downloadDb.notifyListeners and does nothing else; DownloadInfoRunnable
     * also calls it from outside the class.
     */
    public void saveDownloadInfo(final DownloadInfo downloadInfo) {
        this.downloadDb.notifyListeners(downloadInfo);
    }

    private void showPausedNotification(DownloadInfo info) {
        // Pausing cancels the downloader first, then publishes status 4 and shows the paused text
        // over the last progress.
        this.removeDownloadTask(info.downloadUrl);
        info.status = 4;
        this.downloadDb.deleteDownload(info);
        this.saveDownloadInfo(info);
        final NotificationCompat.Builder notificationBuilder = this.notificationBuilder;
        notificationBuilder.setProgress(100, info.progress, false);
        notificationBuilder.setTicker(null);
        notificationBuilder.setContentTitle(info.name);
        notificationBuilder.setContentText(this.getString(R.string.paused));
        this.notificationManager.notify(info.downloadUrl, info.gameId, this.notificationBuilder.build());
    }

}
