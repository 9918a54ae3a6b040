/*
 * Shows an app-update prompt for the VersionInfo passed in arguments and drives the download
 * through DownloadManager. The first tap on the update button registers this dialog as a download
 * listener and queues the package. Status changes then arrive in onDownloadUpdated, which restyles
 * the button or dismisses, depending on whether base_version exceeds 247578. After a finished
 * download, the same button opens the saved file instead. onDestroy removes the listener.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.DownloadInfo;
import com.pelnotia.gamebox.bean.VersionInfo;
import com.pelnotia.gamebox.login.DownloadManager;
import com.pelnotia.gamebox.login.StoragePaths;
import com.pelnotia.gamebox.service.DownloadUpdateListener;

import java.io.File;

public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener, DownloadUpdateListener {
    private VersionInfo versionInfo;
    private Button updateButton;
    /**
     * Set only by the finished status; it switches the update button from queuing a download to
     * opening the file.
     */
    private boolean downloadReady;

    public static UpdateDialog newInstance(VersionInfo versionInfo) {
        Bundle args = new Bundle();
        args.putParcelable("versionInfo", versionInfo);
        UpdateDialog dialog = new UpdateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in onClick so DownloadManager stops calling back into a
        // destroyed dialog.
        DownloadManager.getInstance().removeListener(UpdateDialog.this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            versionInfo = getArguments().getParcelable("versionInfo");
        }

        // A missing Bundle or a missing versionInfo dismisses the dialog immediately.
        if (versionInfo == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // The result depends only on whether base_version exceeds 247578, the same test that hides
        // the close icon and keeps the dialog open during the download.
        return versionInfo.base_version > 247578;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.btn_update) {
            if (downloadReady) {
                // open file
                final String localFile = StoragePaths.getDownloadDir() + StringUtils.hashHex(versionInfo.app_download) + ".apk";
                File file = new File(localFile);
                if (getActivity() != null && file.exists() && file.length() > 0) {
                    AppUtils.openFile(getActivity(), file);
                }
            } else {
                // The DownloadInfo is tagged with GAMEBOX_UPDATE_ID so onDownloadUpdated can pick
                // this download out. The listener is added before queueing, so status changes
                // fired while queueing are not missed.
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.downloadUrl = versionInfo.app_download;
                downloadInfo.name = getString(R.string.app_name);
                downloadInfo.gameId = DownloadInfo.GAMEBOX_UPDATE_ID;
                DownloadManager.getInstance().addListener(UpdateDialog.this);
                DownloadManager.getInstance().queueDownload(downloadInfo);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_update, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setViewData(R.id.tv_upadte_title, ResUtils.getFormattedString(R.string.tip_update_to_x, versionInfo.version_name));
        setViewData(R.id.tv_update_detail, versionInfo.version_desc);

        setOnClick(R.id.iv_close, this);
        updateButton = setOnClick(R.id.btn_update, this);
        // setCancelable(false) disables platform dismissal on back and outside touches.
        setCancelable(false);

        // Above 247578 the close icon is hidden, leaving the update button as the only control.
        if (versionInfo.base_version > 247578) {
            findView(R.id.iv_close).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadUpdated(DownloadInfo downloadInfo) {
        // Only the app update download (queued with gameId -1024) concerns this dialog.
        if (downloadInfo.gameId != DownloadInfo.GAMEBOX_UPDATE_ID) {
            return;
        }
        // With base_version above 247578, status 1 disables the button in an "updating" style.
        // Status 16 re-enables it as "update now" with downloadReady set, so the next tap opens
        // the file. Otherwise both statuses dismiss the dialog, and 16 still sets downloadReady
        // first. Status 8 resets the button and shows a retry toast in either case; other statuses
        // are ignored.
        switch (downloadInfo.status) {
            case 1:     // 下载中
                Toaster.showMessageRes(R.string.downloading);
                if (versionInfo.base_version > 247578) {
                    updateButton.setEnabled(false);
                    updateButton.setBackgroundResource(R.drawable.white_hcrect_fshape);
                    updateButton.setText(R.string.updating);
                    updateButton.setTextColor(Color.parseColor("#09d69e"));
                } else {
                    dismissAllowingStateLoss();
                }
                break;
            case 16:    // 下载完成
                downloadReady = true;
                if (versionInfo.base_version > 247578) {
                    updateButton.setEnabled(true);
                    updateButton.setBackgroundResource(R.drawable.red_to_orange_hcrect_selector);
                    updateButton.setTextColor(Color.WHITE);
                    updateButton.setText(R.string.update_now);
                } else {
                    dismissAllowingStateLoss();
                }
                break;
            case 8:     // 下载失败
                updateButton.setEnabled(true);
                updateButton.setBackgroundResource(R.drawable.red_to_orange_hcrect_selector);
                updateButton.setText(R.string.update_now);
                updateButton.setTextColor(Color.WHITE);
                Toaster.showMessageRes(R.string.tip_download_fail_retry);
                break;
        }
    }
}
