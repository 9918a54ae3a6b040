/*
 * OkHttp callback for one FileDownloader run that appends the response body to the owner's file,
 * keeps owner.downloaded and owner.totalSize current, and reports start, progress, success or
 * failure through the owner's notify methods. Failure codes are -99 for I/O errors and exceptions,
 * -100 for a missing body, and the HTTP status otherwise.
 */
package com.pelnotia.gamebox.base.http.download;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.pelnotia.gamebox.base.util.AppUtils;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.FileOutputStream;
import java.io.IOException;

class DownloadCallback implements Callback {
    final FileDownloader owner;

    DownloadCallback(FileDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        owner.notifyFail(-99, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            owner.notifyFail(-100, null);
            return;
        }

        // A 416 means the requested range starts at or past the end of the resource, which is
        // treated as the file already being complete.
        if (response.code() == 416) {
            body.close();
            owner.notifySuccess();
            return;
        }

        if (!response.isSuccessful()) {
            body.close();
            owner.notifyFail(response.code(), new IOException("HTTP " + response.code()));
            return;
        }

        // Any status other than 206 on a resumed request means the server ignored RANGE and is
        // sending the whole file, so the partial file is discarded and appending starts from
        // empty.
        if (owner.downloaded > 0 && response.code() != 206) {
            owner.downloaded = 0;
            owner.file.delete();
        }

        BufferedSource is = null;
        BufferedSink os = null;
        try {
            // Bytes already on disk plus body.contentLength(). For example, 4000 on disk and 6000 gives 10000.
            // An unknown body length (-1) leaves the total unknown (-1).
            long contentLength = body.contentLength();
            owner.totalSize = contentLength < 0 ? -1 : owner.downloaded + contentLength;
            final byte[] buf = new byte[8192];
            int len;
            long last = 0;
            is = Okio.buffer(body.source());
            // Append mode keeps the bytes from an earlier run, so a 206 body continues them.
            os = Okio.buffer(Okio.sink(new FileOutputStream(owner.file, true)));
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                owner.downloaded += len;
                // 1秒触发一次进度回调
                if (System.currentTimeMillis() - last > owner.progressInterval) {
                    if (last == 0) {
                        owner.notifyStart();
                    }
                    last = System.currentTimeMillis();
                    owner.notifyProgress();
                }
            }
            owner.notifySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            owner.notifyFail(-99, e);
        } finally {
            AppUtils.closeQuietly(is, os);
        }
    }
}
