/*
 * Shows a game's download action as a label button that swaps places with a CircleProgress while a
 * download is active. The current DownloadInfo decides what a click does, dispatched by its status
 * to DownloadManager or to opening the file or app. Through onDownloadUpdated, it also decides
 * which label or progress state is shown. bindGameInfo registers the button as a DownloadManager
 * listener and loads any existing download record, and onDetachedFromWindow unregisters it. The
 * setInfo overloads only replace the info and apply the installed or no-URL look, without
 * registering.
 */
package com.pelnotia.gamebox.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.DownloadInfo;
import com.pelnotia.gamebox.bean.GameInfo;
import com.pelnotia.gamebox.login.DownloadManager;
import com.pelnotia.gamebox.service.DownloadUpdateListener;

import java.io.File;

public class DownloadButton extends FrameLayout implements DownloadUpdateListener, View.OnClickListener {
    private DownloadInfo info;
    private CircleProgress progressView;
    private TextView label;
    /**
     * Orange used for the progress ring and for label text on the white background.
     */
    private int themeColor;

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        themeColor = Color.parseColor("#ff833b");
        label = new TextView(context);
        label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        label.setText(R.string.download);
        label.setBackgroundResource(R.drawable.red_to_orange_hcrect_selector);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setTextSize(12f);

        FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        progressView = new CircleProgress(context);
        progressView.setLayoutParams(lp);
        progressView.setCircleWidth(UiUtils.dp2px(1));
        progressView.setColor(themeColor);
        progressView.setProgressWidth(UiUtils.dp2px(2.5f));
        progressView.setRectWidth(UiUtils.dp2px(8));
        // The progress ring starts hidden, and the label is added last so it sits on top. Both
        // children and the frame itself route clicks to onClick.
        progressView.setVisibility(GONE);
        label.setOnClickListener(this);
        progressView.setOnClickListener(this);
        setOnClickListener(this);

        addView(progressView);
        addView(label);
    }

    /**
     * Statuses 0, 1 and 2 resume the existing download; 8 drops the in-memory entry and queues it
     * again; 16 opens the saved file; 32 opens the app by package. Any other status, 4 included,
     * queues the info.
     */
    private void handleStatusAction() {
        switch (info.status) {
            case 0:
            case 1:
            case 2: {
                DownloadManager.getInstance().resumeDownload(info);
            }
            break;
            case 8:
                DownloadManager.getInstance().removeFromMap(info.downloadUrl);
                DownloadManager.getInstance().queueDownload(info);
                break;
            case 16: {
                File zipFile = new File(info.filePath);
                // A missing or zero-length file resets the label to download and pauses the record
                // instead of opening the file.
                if (!zipFile.exists() || zipFile.length() == 0) {
                    // 执行到这里说明安装包删除了，但是下载信息仍然存在
                    Toaster.showMessageRes(R.string.tip_apk_not_found);
                    label.setText(R.string.download);
                    DownloadManager.getInstance().pauseDownload(info);
                    return;
                }
                AppUtils.openFile(getContext(), info.filePath);
            }
            break;
            case 32:
                AppUtils.openApp(info.packageName);
                break;
            default:
                DownloadManager.getInstance().queueDownload(info);
                break;
        }
    }

    private void showButton() {
        label.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        label.setEnabled(true);
        label.setBackgroundResource(R.drawable.red_to_orange_hcrect_selector);
        label.setTextColor(Color.WHITE);
    }

    public DownloadInfo getDownloadInfo() {
        return info;
    }

    @Override
    public void onClick(View v) {
        // An installed package takes precedence over any download status, so the app opens even if
        // a download record exists.
        if (info == null)
            return;
        if (AppUtils.isAppInstalled(getContext(), info.packageName)) {
            AppUtils.openApp(info.packageName);
        } else {
            handleStatusAction();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here matches the addListener call in bindGameInfo, so a detached button
        // stops receiving updates.
        DownloadManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    public void setInfo(GameInfo data) {
        // The label is restyled only for an installed app or an empty URL; otherwise it keeps its
        // previous text and style.
        info = new DownloadInfo();
        info.downloadUrl = data.down_url;
        info.packageName = data.pack_name;
        info.gameId = data.id;
        info.imgUrl = data.icon;
        info.name = data.game_name;
        info.versionName = data.version;

        label.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);

        if (AppUtils.isAppInstalled(getContext(), data.pack_name)) {
            label.setBackgroundResource(R.drawable.white_hcrect_fshape);
            label.setTextColor(themeColor);
            label.setEnabled(true);
            label.setText(R.string.open);
        } else if (AppUtils.isEmpty(data.down_url)){
            label.setBackgroundResource(R.drawable.red_to_orange_hcrect_selector);
            label.setTextColor(Color.WHITE);
            label.setEnabled(false);
            label.setText(R.string.download);
        }

    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;

        this.label.setVisibility(View.VISIBLE);
        this.progressView.setVisibility(View.GONE);

        if (AppUtils.isAppInstalled(getContext(), info.packageName)) {
            this.label.setBackgroundResource(R.drawable.white_hcrect_fshape);
            this.label.setTextColor(this.themeColor);
            this.label.setEnabled(true);
            this.label.setText(R.string.open);
        } else if (AppUtils.isEmpty(info.downloadUrl)){
            this.label.setBackgroundResource(R.drawable.red_to_orange_hcrect_selector);
            this.label.setTextColor(Color.WHITE);
            this.label.setEnabled(false);
            this.label.setText(R.string.download);
        }

    }

    @Override
    public void onDownloadUpdated(DownloadInfo info) {
        // Only updates for the same downloadUrl as the bound info change this button.
        if (info == null || this.info == null || !info.downloadUrl.equals(this.info.downloadUrl))
            return;

        switch (info.status) {
            case 0: {
                label.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                label.setBackgroundResource(R.drawable.white_hcrect_fshape);
                label.setTextColor(this.themeColor);
                label.setText(R.string.waiting);
                break;
            }
            case 1: {
                label.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                break;
            }
            // Status 2 only moves the arc; it relies on status 1 or bindDownloadInfo having
            // already shown the ring.
            case 2:
                progressView.setProgress(info.progress);
                break;
            case 4:
                label.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                // setProgress switches to the square, so showPlayIcon must follow it to end with
                // the triangle over the kept progress arc.
                progressView.setProgress(info.progress);
                progressView.showPlayIcon();
                break;
            case 8:
                showButton();
                label.setText(R.string.retry);
                break;
            case 16:
                showButton();
                label.setText(R.string.install);
                break;
            case 32:
                label.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                label.setBackgroundResource(R.drawable.white_hcrect_fshape);
                label.setTextColor(this.themeColor);
                label.setText(R.string.open);
                break;
            default:
                showButton();
                label.setText(R.string.download);
                break;
        }
    }

    public void setLabelText(String label){
        // showButton restores the enabled gradient style before the custom text is set.
        showButton();
        this.label.setText(label);
    }

    public void showProgress() {
        this.label.setVisibility(View.GONE);
        this.progressView.setVisibility(View.VISIBLE);
    }

    public void bindGameInfo(GameInfo data) {

        info = new DownloadInfo();
        info.downloadUrl = data.down_url;
        info.packageName = data.pack_name;
        info.gameId = data.id;
        info.imgUrl = data.icon;
        info.name = data.game_name;
        info.versionName = data.version;

        showButton();
        // The listener is added before any branch below, so installed or URL-less games also stay
        // registered until detach.
        DownloadManager.getInstance().addListener(this);

        if (AppUtils.isAppInstalled(getContext(), data.pack_name)) {
            label.setBackgroundResource(R.drawable.white_hcrect_fshape);
            label.setTextColor(themeColor);
            label.setText(R.string.open);
        } else {
            if (AppUtils.isEmpty(data.down_url)) {
                // A missing URL leaves a disabled download button.
                label.setEnabled(false);
            } else {
                // The in-memory record is preferred; the stored one is loaded and marked
                // fromStorage only when it is absent.
                DownloadInfo downloadInfo = DownloadManager.getInstance().getFromMap(data.down_url);
                boolean fromStorage = false;
                if (downloadInfo == null) {
                    downloadInfo = DownloadManager.getInstance().getDownloadInfo(data.down_url);
                    fromStorage = true;
                }
                bindDownloadInfo(downloadInfo, fromStorage);
            }
        }
    }

    public void bindDownloadInfo(DownloadInfo downloadInfo, boolean fromStorage) {
        if (downloadInfo == null)
            return;
        info = downloadInfo;
        if (fromStorage) {
            // 从数据库读取的数据，如果本地没有存在下载队列中，视为暂停状态
            if (info.status < 8)
                info.status = 4;
        } else if (info.status == 2) {
            // A live status 2 needs the ring shown here, because case 2 in onDownloadUpdated only
            // sets progress.
            label.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
        if (info.status == 16) {
            File file = new File(info.filePath);
            if (!file.exists() || file.length() == 0) {
                // 有下载信息，安装包被删除，执行暂停操作刷新界面
                DownloadManager.getInstance().pauseDownload(info);
                return;
            }
        }

        // The final state, including any status rewritten above, is drawn through the same switch
        // used for live updates.
        onDownloadUpdated(info);
    }
}
