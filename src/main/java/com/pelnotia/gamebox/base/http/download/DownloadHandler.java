/*
 * Turns the message codes that FileDownloader posts into DownloadListener calls on the main
 * thread: 0 is start, 1 is progress, 2 is success, and 3 is failure, with the code in arg1 and the
 * exception in obj.
 */
package com.pelnotia.gamebox.base.http.download;

import android.os.Handler;
import android.os.Message;

class DownloadHandler implements Handler.Callback {
    final FileDownloader owner;

    DownloadHandler(FileDownloader owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (owner.listener == null) {
            return false;
        }

        switch (msg.what) {
            case 0:
                // Sizes are read from the owner when the message is handled, not when it was sent,
                // so they may already be ahead.
                owner.listener.onStart(owner.tag, owner.totalSize);
                break;
            case 1:
                owner.listener.onProgress(owner.tag, owner.downloaded, owner.totalSize);
                break;
            case 2:
                owner.listener.onSuccess(owner.tag, owner.file);
                break;
            case 3:
                owner.listener.onFail(owner.tag, msg.arg1, (Exception) msg.obj);
                break;
        }
        return true;
    }
}
