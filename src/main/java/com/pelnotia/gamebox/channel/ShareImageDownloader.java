/*
 * Background task that downloads the share image with Glide into a local file, stores the file's
 * absolute path in info.imagePath (changing the ShareInfo in place), and then opens the share
 * dialog.
 */
package com.pelnotia.gamebox.channel;

import com.pelnotia.gamebox.base.AppHolder;
import com.pelnotia.gamebox.bean.ShareInfo;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

final class ShareImageDownloader implements Runnable {
    final ShareInfo info;

    ShareImageDownloader(ShareInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        // 下载分享图片到本地文件
        Future future = com.bumptech.glide.Glide.with(AppHolder.getApplication())
                .downloadOnly().load(info.imageUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the image is not
        // resized. future.get blocks until the download ends, which is why shareImage runs this
        // task off the calling thread. On an execution error or interruption, only the stack trace
        // is printed and no dialog opens.
        try {
            File file = (File) future.get();
            info.imagePath = file.getAbsolutePath();
            ShareHelper.showShareDialog(info);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
