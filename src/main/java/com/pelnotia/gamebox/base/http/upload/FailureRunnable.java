/*
 * FileUploader.notifyFailure posts this to the main thread. It hands the failure to the uploader's
 * listener once and then clears the listener, so a later success or failure runnable for the same
 * uploader reports nothing.
 */
package com.pelnotia.gamebox.base.http.upload;

class FailureRunnable implements Runnable {

    final String path;
    final Exception exception;
    final int code;
    final FileUploader uploader;

    FailureRunnable(FileUploader uploader, String path, int failCode, Exception e) {
        this.uploader = uploader;
        this.path = path;
        this.code = failCode;
        this.exception = e;
    }

    @Override
    public void run() {
        if (uploader.listener != null) {
            uploader.listener.onFailure(path, code, exception);
            uploader.listener = null;
        }
    }

}
