/*
 * Confirm-button handler for deleting a download task. It pauses the task through the download
 * manager, removes the row at the captured position and shows the empty state when no rows remain.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import com.pelnotia.gamebox.bean.DownloadInfo;

class DeleteDownloadConfirmListener implements View.OnClickListener {

    final MyDownloadGameFragment fragment;
    final DownloadInfo info;
    final int position;

    DeleteDownloadConfirmListener(MyDownloadGameFragment fragment, DownloadInfo info, int position) {
        this.fragment = fragment;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.downloadManager.pauseDownload(info);
        fragment.adapter.removeItem(position);
        if (fragment.adapter.getItemCount() == 0)
            fragment.listState.showEmpty();
    }
}
