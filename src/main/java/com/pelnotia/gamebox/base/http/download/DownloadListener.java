/*
 * Receives download events on the main thread; totalSize is -1 when the server gives no length.
 */
package com.pelnotia.gamebox.base.http.download;

import java.io.File;

public interface DownloadListener {
    void onStart(Object tag, long totalSize);

    void onProgress(Object tag, long downloaded, long totalSize);

    void onFail(Object tag, int code, Exception e);

    void onSuccess(Object tag, File file);
}
