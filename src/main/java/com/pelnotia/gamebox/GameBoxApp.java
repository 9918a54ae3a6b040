/*
 * Sets up process-wide state when the application starts. It stores the instance, initializes
 * AppHolder, points ImagePicker at the image cache directory, refreshes the current user, sets the
 * log level and starts Umeng analytics. Low-memory and trim-memory callbacks are passed on to
 * Glide so its caches can shrink.
 */
package com.pelnotia.gamebox;

import android.app.Application;

import com.pelnotia.gamebox.base.AppHolder;
import com.pelnotia.gamebox.base.util.ImagePicker;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.channel.PromoteManager;
import com.pelnotia.gamebox.login.StoragePaths;
import com.pelnotia.gamebox.login.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class GameBoxApp extends Application {
    private static GameBoxApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppHolder.init(this);
        ImagePicker.setSaveDir(StoragePaths.getImageCacheDir());
        UserManager.refreshUser();
        LogUtils.setLogLevel(5);
        // The promote id from PromoteManager is passed as the analytics channel, and no push
        // secret is given.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", PromoteManager.getInstance().getPromoteId(), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Uncaught exceptions are left to the platform instead of being collected by the analytics
        // SDK.
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        com.bumptech.glide.Glide.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        com.bumptech.glide.Glide.get(this).onTrimMemory(level);
    }
}
