/*
 * Lists the download tasks from the DownloadManager singleton and keeps each row live. It
 * registers itself as a download listener when its view is created and unregisters in
 * onDestroyView. The adapter records each bound row's ViewHolder in a map keyed by game id.
 * onDownloadUpdated uses that map to refresh only the affected row's button and labels, or to drop
 * the row when the task reaches status 32. A tap opens the game's detail page, and a long press
 * asks for confirmation before DeleteDownloadConfirmListener pauses and removes the task.
 */
package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.bean.DownloadInfo;
import com.pelnotia.gamebox.login.DownloadManager;
import com.pelnotia.gamebox.service.DownloadUpdateListener;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.view.DownloadButton;

import java.util.List;

/**
 * <p><b>Package</b> com.pelnotia.gamebox.ui.game </p>
 * <p><b>Classname</b> MyDownloadGameFragment </p>
 * <p><b>Description</b> 下载游戏任务 </p>
 */
public class MyDownloadGameFragment extends BaseFragment implements DownloadUpdateListener, HeaderFooterAdapter.OnItemClickListener, HeaderFooterAdapter.OnItemLongClickListener {

    /**
     * Switches the list between content and empty states. It is package-visible because
     * DeleteDownloadConfirmListener also calls showEmpty on it.
     */
    EmptyStateConfig listState;
    /**
     * Package-visible so DeleteDownloadConfirmListener can remove rows.
     */
    DownloadAdapter adapter;
    /**
     * Package-visible so DeleteDownloadConfirmListener can pause tasks.
     */
    DownloadManager downloadManager;
    /**
     * Maps game id to the ViewHolder currently bound to that game. bindItem removes a holder's old
     * entry before adding the new one, so each holder appears at most once.
     */
    private SparseArray<HeaderFooterAdapter.ViewHolder> gameViews = new SparseArray<>();
    public MyDownloadGameFragment() {
        // Set in the constructor, so it is ready before onViewCreated registers the listener.
        downloadManager = DownloadManager.getInstance();
    }

    public class DownloadAdapter extends HeaderFooterAdapter<DownloadInfo> {
        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_download_task;
        }

        @Override
        public void bindItem(ViewHolder holder, DownloadInfo item, int position) {
            holder.bindView(R.id.iv_icon, item.imgUrl);
            holder.bindView(R.id.tv_name, item.name);
            holder.bindView(R.id.tv_version, item.versionName);
            DownloadButton downButton = (DownloadButton)holder.findView(R.id.dbtn_download);
            downButton.bindDownloadInfo(item, !downloadManager.hasDownloads());
            bindStatus(holder, item);
            // RecyclerView reuses holders. A holder that was earlier bound to another game is
            // found by value and its stale entry removed, so updates for the old game no longer
            // repaint this row.
            int oldIndex = gameViews.indexOfValue(holder);
            if (oldIndex >= 0)
                gameViews.removeAt(oldIndex);
            gameViews.put(item.gameId, holder);
        }

        /**
         * Fills the size and state labels from the task status, both on bind and on each update
         * from onDownloadUpdated. The size label is overwritten in every case. Status 32 clears
         * the size and leaves the state text as it was.
         */
        public void bindStatus(ViewHolder holder, DownloadInfo item) {
            TextView sizeText = (TextView)holder.findView(R.id.tv_size);
            TextView stateText = (TextView)holder.findView(R.id.tv_state);
            String size = "";
            // status codes: 0/1 waiting, 2 running, 4 paused, 8 failed, 16 complete, 32 removed
            switch (item.status) {
                case 0:
                    // Status 0 and status 16 show only the total size. The other listed statuses
                    // show read over total.
                    size = FileUtils.formatFileSize(item.totalSize);
                    stateText.setText(R.string.pending);
                    break;
                case 1:
                    size = FileUtils.formatFileSize(item.hasRead) + "/" + FileUtils.formatFileSize(item.totalSize);
                    stateText.setText(R.string.pending);
                    break;
                case 2:
                    size = FileUtils.formatFileSize(item.hasRead) + "/" + FileUtils.formatFileSize(item.totalSize);
                    // A running task shows its speed in place of a state word. For example, if
                    // formatFileSize gives "1.2 MB", the label reads "1.2 MB/s".
                    stateText.setText(String.format("%s/s", FileUtils.formatFileSize(item.speed)));
                    break;
                case 4:
                    size = FileUtils.formatFileSize(item.hasRead) + "/" + FileUtils.formatFileSize(item.totalSize);
                    stateText.setText(R.string.paused);
                    break;
                case 16:
                    size = FileUtils.formatFileSize(item.totalSize);
                    stateText.setText(R.string.download_complete);
                    break;
                case 8:
                    size = FileUtils.formatFileSize(item.hasRead) + "/" + FileUtils.formatFileSize(item.totalSize);
                    stateText.setText(R.string.download_fail);
                    break;
                case 32:
                    size = "";
                    break;
                // Any status code not listed falls back to read over total with the downloading
                // label.
                default:
                    size = FileUtils.formatFileSize(item.hasRead) + "/" + FileUtils.formatFileSize(item.totalSize);
                    stateText.setText(R.string.downloading);
            }
            sizeText.setText(size);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        DownloadInfo info = adapter.getItem(position);
        if (info != null) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_del_download_task);
            // The item and position are captured now and used when the user confirms.
            builder.setRightListener(new DeleteDownloadConfirmListener(this, info, position));
            builder.show();
        }
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        DownloadInfo info = adapter.getItem(position);
        if (info != null) {
            GameDetailActivity.start(info.gameId);
        }
    }

    @Override
    public void onDownloadUpdated(DownloadInfo info) {
        // Only tasks that have a bound row in the map are handled. Updates for any other game id
        // are ignored.
        HeaderFooterAdapter.ViewHolder holder = gameViews.get(info.gameId);
        if (holder!=null) {
            if (info.status == 32) {
                // Removes the row at the holder's current position and drops the map entry, so
                // later updates for this id are ignored.
                adapter.removeItem(holder.getPosition());
                gameViews.remove(info.gameId);
                if (adapter.getItemCount() == 0)
                    listState.showEmpty();
            } else {
                // Any other status refreshes the button and labels in place without notifying the
                // adapter.
                DownloadButton downButton = (DownloadButton) holder.findView(R.id.dbtn_download);
                downButton.onDownloadUpdated(info);
                adapter.bindStatus(holder, info);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so updates stop reaching holders of the
        // destroyed list.
        downloadManager.removeListener(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycleview;
    }

    private void refreshList() {
        // Takes a fresh list from the manager on each call.
        List<DownloadInfo> downloads = DownloadManager.getInstance().getAllDownloads();
        adapter.setItems(downloads);
        // With items the adapter is notified. With none, the empty state is shown instead.
        if (adapter.getItemCount() > 0)
            adapter.notifyDataSetChanged();
        else
            listState.showEmpty();
    }

    private void setupList() {
        // simple_rcv_root comes from the simple_recycleview layout returned by getLayoutId.
        listState = new EmptyStateConfig(findView(R.id.simple_rcv_root));
        listState.setEmptyText(R.string.tip_download_task_empty);
        listState.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new DownloadAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        listState.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupList creates the adapter and listState that refreshList uses. The
        // listener is added last, so no update arrives before the adapter exists.
        setupList();
        refreshList();
        downloadManager.addListener(this);
    }
}
