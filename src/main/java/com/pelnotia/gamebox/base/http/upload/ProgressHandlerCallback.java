/*
 * Drives the upload progress loop on the main thread. Each message 0 reports the two lengths, then
 * schedules the next one 500 ms later. The loop stops once uploadedLength reaches totalLength or
 * the uploader is cancelled. Example: with 2048 of 2048 bytes written, one report is sent and
 * nothing is requeued.
 */
package com.pelnotia.gamebox.base.http.upload;

import android.os.Handler;
import android.os.Message;

class ProgressHandlerCallback implements Handler.Callback {

    final FileUploader uploader;

    ProgressHandlerCallback(FileUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            if (uploader.listener != null) {
                uploader.listener.onProgress(uploader.uploadData.tag, uploader.uploadedLength, uploader.totalLength);
            }

            if (uploader.uploadedLength >= uploader.totalLength) {
                return true;
            }

            if (uploader.cancelled)
                return true;

            uploader.handler.sendEmptyMessageDelayed(0, 500L);
        }
        return false;
    }

}
