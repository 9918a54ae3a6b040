package com.pelnotia.gamebox.base.http.download;

import c.K;
import c.M;
import c.f;
import c.g;

import com.pelnotia.gamebox.base.util.AppUtils;

import d.h;
import d.r;

import java.io.FileOutputStream;
import java.io.IOException;

class DownloadCallback implements g {
    final FileDownloader owner;

    DownloadCallback(FileDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void a(f call, IOException e) {
        owner.notifyFail(-99, e);
    }

    @Override
    public void a(f call, K response) {
        M body = response.a();
        if (body == null) {
            owner.notifyFail(-100, null);
            return;
        }

        // 416 means the requested range starts past the end, so the file on disk is treated as
        // already complete.
        if (response.c() == 416) {
            owner.notifySuccess();
            return;
        }

        // The server ignored the range, so the partial file is discarded before append-mode
        // writing starts again from zero.
        if (owner.downloaded > 0 && response.c() != 206) {
            owner.downloaded = 0;
            owner.file.delete();
        }

        h is = null;
        d.g os = null;
        try {
            // Bytes already on disk plus body.b(). For example, 4000 on disk and 6000 gives 10000.
            owner.totalSize = owner.downloaded + body.b();
            final byte[] buf = new byte[8192];
            int len;
            long last = 0;
            is = r.a(body.d());
            os = r.a(r.a(new FileOutputStream(owner.file, true)));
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
