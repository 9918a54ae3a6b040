/*
 * FileUploader.notifySuccess posts this to the main thread. It hands the parsed reply to the
 * uploader's listener once and clears the listener, so nothing more is reported for that uploader.
 */
package com.pelnotia.gamebox.base.http.upload;

import com.pelnotia.gamebox.base.http.HttpResponse;

class SuccessRunnable implements Runnable {

    final FileUploader uploader;
    final String path;
    final HttpResponse callback;

    SuccessRunnable(FileUploader uploader, String path, HttpResponse callback) {
        this.uploader = uploader;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (uploader.listener != null) {
            uploader.listener.onSuccess(path, callback);
            uploader.listener = null;
        }
    }

}
