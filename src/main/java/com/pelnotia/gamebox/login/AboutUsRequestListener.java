/*
 * Fetches the base/about_us record until one response parses, retrying whenever the network comes
 * back. The singleton registers itself with NetworkStateReceiver when it is built, and
 * fetchAboutUs sends the screen size. A parsed VersionInfo triggers splash-image caching and,
 * above a fixed version constant, an update dialog. Only a successful parse sets loaded and
 * unregisters the listener, so failures and empty responses leave later connections free to try
 * again.
 */
package com.pelnotia.gamebox.login;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.VersionInfo;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.service.NetworkStateReceiver;
import com.pelnotia.gamebox.ui.dialog.UpdateDialog;

public class AboutUsRequestListener implements HttpRequest.RequestListener, NetworkStateReceiver.NetworkStateListener {
    private static AboutUsRequestListener instance;
    private HttpRequest request = new HttpRequest();
    private boolean loaded;

    private AboutUsRequestListener() {
        NetworkStateReceiver.registerListener(this);
    }

    public static AboutUsRequestListener getInstance() {
        if (instance == null) {
            synchronized (AboutUsRequestListener.class) {
                if (instance == null) {
                    instance = new AboutUsRequestListener();
                }
            }
        }
        return instance;
    }

    public void fetchAboutUs() {
        // After a success this returns at once; loaded is set before request is cleared, so the
        // null request is not used here.
        if (loaded) return;
        request.setPath("base/about_us");
        request.setRequestId(1017);
        request.addParam("width", Integer.valueOf(UiUtils.getScreenWidth()));
        request.addParam("height", Integer.valueOf(UiUtils.getScreenHeight()));
        request.execute(this);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse httpResponse, okhttp3.Call call) {
        VersionInfo versionInfo = httpResponse.parseData(VersionInfo.class);
        if (versionInfo == null) return;
        cacheSplash(versionInfo);
        // The response version is compared with the constant 247578, and only a larger value opens
        // the update dialog.
        if (versionInfo.version > 247578)
            UpdateDialog.newInstance(versionInfo).showSelf();
        loaded = true;
        request = null;
        NetworkStateReceiver.unregisterListener(this);
    }

    @Override
    public void onFailure(int requestId, HttpResponse httpResponse, okhttp3.Call call, Exception e) {
    }

    private void cacheSplash(VersionInfo versionInfo) {
        // An empty image clears the stored splash path. Otherwise SplashImageSaver fetches the
        // image as a concurrent task and stores the new path when it finishes.
        if (AppUtils.isEmpty(versionInfo.image)) {
            AppPrefs.getInstance().setSplashImg(null);
        } else {
            HttpRequest.executeConcurrent(new SplashImageSaver(this, versionInfo));
        }
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        if (connected) fetchAboutUs();
    }
}
