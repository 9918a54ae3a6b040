/*
 * Runs as a concurrent task that decodes the VersionInfo image scaled to the screen size. It
 * writes the image as splash.jpg under the image cache directory and records that path in
 * AppPrefs. When decoding returns null, nothing is saved and the previous splash path stays in
 * place.
 */
package com.pelnotia.gamebox.login;

import android.graphics.Bitmap;

import com.pelnotia.gamebox.base.util.BitmapUtils;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.VersionInfo;
import com.pelnotia.gamebox.config.AppPrefs;

/**
 * 下载并缓存启动页图片
 */
class SplashImageSaver implements Runnable {
    final AboutUsRequestListener owner;
    final VersionInfo versionInfo;

    SplashImageSaver(AboutUsRequestListener aboutUsRequestListener, VersionInfo versionInfo) {
        this.owner = aboutUsRequestListener;
        this.versionInfo = versionInfo;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapUtils.decodeSampled(this.versionInfo.image, UiUtils.screenWidth, UiUtils.screenHeight);
        if (bitmap != null) {
            String path = StoragePaths.getImageCacheDir() + "splash.jpg";
            FileUtils.saveBitmap(bitmap, path);
            AppPrefs.getInstance().setSplashImg(path);
        }
    }
}
