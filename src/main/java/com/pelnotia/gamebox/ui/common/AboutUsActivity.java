/*
 * Shows the app's version and checks the server for a newer one. The first checkUpdate call
 * fetches version info, and the parsed reply is cached in versionInfo. A server version number at
 * or below 247578 marks the app as current. Later clicks reuse the cached info and open the update
 * dialog only when the server's number is higher.
 */
package com.pelnotia.gamebox.ui.common;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.VersionInfo;
import com.pelnotia.gamebox.ui.dialog.UpdateDialog;

/**
 * 描述：关于我们
 */
public class AboutUsActivity extends TitleActivity {
    private VersionInfo versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us);
        titleBar.setTitle(R.string.about_us);

        setViewData(R.id.tv_version, getString(R.string.version_x, "2.4.5.7578"));
        checkUpdate();
    }

    @Override
    public void onSuccess(int taskId, HttpResponse resp, okhttp3.Call callback) {
        versionInfo = resp.parseData(VersionInfo.class);
        // A reply that does not parse leaves versionInfo null, so the next click sends the request
        // again.
        if (versionInfo == null) return;

        if (versionInfo.version <= 247578) {
            setViewData(R.id.tv_version_check, R.string.tip_latest_version);
        }
    }

    @Override
    public void onFailure(int taskId, HttpResponse resp, okhttp3.Call callback, Exception e) {

    }

    @SuppressWarnings("unused")
    public void onClick(View v) {
        checkUpdate();
    }

    public void checkUpdate() {
        if (versionInfo == null) {
            HttpRequest request = getLoadingHelper();
            request.setPath("base/about_us");
            request.setRequestId(1017);
            request.execute(this);
            return;
        }
        if (versionInfo.version <= 247578) return;

        UpdateDialog dlg = UpdateDialog.newInstance(versionInfo);
        dlg.showSelf();
    }
}
