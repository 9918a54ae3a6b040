/*
 * start submits this task to FileUploader.EXECUTOR; it runs the whole upload, retries included, on
 * a pool thread.
 */
package com.pelnotia.gamebox.base.http.upload;

class UploadRunnable implements Runnable {

    final FileUploader uploader;

    UploadRunnable(FileUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        uploader.uploadWithRetry();
    }

}
