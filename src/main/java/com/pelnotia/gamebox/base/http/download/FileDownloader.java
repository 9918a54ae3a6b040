/*
 * Downloads a URL into a file with resume support. start measures any existing file, asks for the
 * remaining bytes with a RANGE header and enqueues a DownloadCallback, which writes the body and
 * updates downloaded and totalSize. The notify methods post message codes to a main-looper
 * handler, whose DownloadHandler then calls the listener. Set listener, tag and resume before
 * start, because events raised while no listener is set are dropped.
 */
package com.pelnotia.gamebox.base.http.download;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.pelnotia.gamebox.base.util.LogUtils;

import java.io.File;

/**
 * 文件下载工具类，支持断点续传
 */

public class FileDownloader {
    private static final String TAG = "FileDownloader";

    DownloadListener listener;
    File file;
    Object tag;

    long totalSize;
    long downloaded;

    private OkHttpClient client;
    private String url;

    /**
     * Minimum milliseconds between progress events, read by DownloadCallback.
     */
    int progressInterval = 1000;

    private boolean resume = true;
    private Call call;
    private Handler handler = new Handler(Looper.getMainLooper(), new DownloadHandler(this));

    public FileDownloader(OkHttpClient client) {
        this.client = client;
    }

    final void notifyStart() {
        LogUtils.debug(TAG, "onStart " + url);
        if (listener == null) return;
        handler.sendEmptyMessage(0);
    }

    final void notifySuccess() {
        LogUtils.debug(TAG, "onSuccess " + url);
        if (listener == null) return;
        handler.sendEmptyMessage(2);
    }

    final void notifyProgress() {
        if (listener == null) return;
        handler.sendEmptyMessage(1);
    }

    public FileDownloader start(String url, String path) {
        this.url = url;

        Callback callback = new DownloadCallback(this);
        try {
            file = new File(path);
            if (file.exists()) {
                // For example, a 4000-byte file gives downloaded 4000 and the header bytes=4000-.
                downloaded = file.length();
            } else {
                file.getParentFile().mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFail(-99, e);
            // Returns null after reporting -99 when the file cannot be checked or its parent
            // folder cannot be made, such as a path with no parent.
            return null;
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (downloaded > 0) {
            // With resume off no RANGE is sent, so DownloadCallback sees a non-206 reply and
            // resets downloaded to 0.
            if (resume) builder.header("RANGE", "bytes=" + downloaded + "-");
            else file.delete();
        }

        call = client.newCall(builder.build());
        call.enqueue(callback);
        return this;
    }

    /**
     * OkHttp reports a cancelled call as an IOException, which DownloadCallback turns into a -99
     * failure.
     */
    public void cancel() {
        LogUtils.debug(TAG, "cancel " + url);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    void notifyFail(int code, Exception e) {
        LogUtils.info(TAG, "onFail url:%s, code:%d", url, code);
        if (e != null) LogUtils.error(TAG, e);
        if (listener == null) return;
        // arg1 carries the code and obj the exception, the two fields DownloadHandler reads back
        // for onFail.
        handler.sendMessage(handler.obtainMessage(3, code, 0, e));
    }


    public FileDownloader setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public FileDownloader setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public FileDownloader setResume(boolean resume) {
        this.resume = resume;
        return this;
    }
}
