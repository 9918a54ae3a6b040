/*
 * Shows the app version, requests version info to flag an available update, and loads the cache
 * size in the background. It also handles taps on the contact, profile, cache-clearing, logout and
 * version rows. The version reply is kept in versionInfo, and a number above 247578 shows a dot
 * and lets the version row open the update dialog. Cache clearing goes through clearCache, which
 * relies on the Future stored by loadCacheSize. When downloads are active, it first asks the user
 * to confirm.
 */
package com.pelnotia.gamebox.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.bean.VersionInfo;
import com.pelnotia.gamebox.login.DownloadManager;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.ui.dialog.UpdateDialog;
import com.pelnotia.gamebox.ui.user.UserInfoSettingActivity;

import java.util.concurrent.Future;

/**
 * 描述：设置
 */
public class SettingActivity extends TitleActivity {
    private Future cacheSizeTask;
    private VersionInfo versionInfo;
    ImageView versionDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        titleBar.setTitle(R.string.setting);
        // Logged-out users get no logout button and no profile entry.
        if (!UserManager.isLoggedIn()) {
            hideView(R.id.btn_logout);
            hideView(R.id.tv_user_info);
        }
        setViewData(R.id.tv_version, "2.4.5.7578");
        versionDot = findView(R.id.iv_version_dot);

        // loadCacheSize runs CacheSizeLoader concurrently and stores its Future, which clearCache
        // needs to be non-null.
        requestAboutUs();
        loadCacheSize();
    }

    private void requestAboutUs() {
        HttpRequest request = getLoadingHelper();
        request.setPath("base/about_us");
        request.setRequestId(1017);
        request.execute(this);
    }

    @Override
    public void onSuccess(int taskId, HttpResponse resp, okhttp3.Call callback) {
        versionInfo = resp.parseData(VersionInfo.class);
        // A reply that does not parse leaves versionInfo null, so the version row ignores taps.
        if (versionInfo == null) return;

        // Only a newer server version shows the dot; an equal or lower one leaves the dot as it
        // was.
        if (versionInfo.version > 247578) {
            versionDot.setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    public void onFailure(int taskId, HttpResponse resp, okhttp3.Call callback, Exception e) {

    }

    private void loadCacheSize() {
        // The Future is kept so clearCache can stop a running size load before clearing.
        cacheSizeTask = HttpRequest.executeConcurrent(new CacheSizeLoader(this));
    }

    @SuppressWarnings("unused")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact_us:
                // Copies a fixed support contact string to the clipboard.
                StringUtils.copyToClipboard("sample_support_1");
                break;
            case R.id.tv_user_info:
                AppUtils.startTopActivity(UserInfoSettingActivity.class);
                break;
            case R.id.tv_clean_cache:
                // With downloads in progress, the user must confirm in a dialog whose right button
                // runs ClearCacheClickListener. Otherwise the cache is cleared straight away.
                if (DownloadManager.getInstance().hasDownloads()) {
                    TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                    builder.setContent(R.string.tip_has_download_task);
                    builder.setRightListener(new ClearCacheClickListener(this));
                    builder.show();
                } else {
                    clearCache();
                }
                break;
            case R.id.btn_logout:
                TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                builder.setContent(R.string.tip_logout);
                builder.setRightListener(new ExitClickListener(this));
                builder.show();
                break;
            case R.id.tv_current_version:
                // Before the version reply arrives, or if it failed to parse, a tap on the version
                // row does nothing.
                if (versionInfo == null) return;
                if (versionInfo.version > 247578) {
                    UpdateDialog dlg = UpdateDialog.newInstance(versionInfo);
                    dlg.showSelf();
                }
                break;
        }
    }

    /**
     * Shows loading, cancels a still-running size load with interruption, then starts
     * ClearCacheTask; cacheSizeTask must already be set by onCreate.
     */
    final void clearCache() {
        setLoadingVisible(true);
        if (!cacheSizeTask.isDone()) {
            cacheSizeTask.cancel(true);
        }
        HttpRequest.executeConcurrent(new ClearCacheTask(this));
    }
}
