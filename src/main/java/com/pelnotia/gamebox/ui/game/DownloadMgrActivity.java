/*
 * Lists the download tasks from DownloadManager and keeps each bound row in step with the
 * manager's progress callbacks. onCreate fills the adapter and then registers this activity as a
 * DownloadUpdateListener, which onDestroy removes. holdersByGameId maps each gameId to the
 * ViewHolder last bound for it, so onDownloadUpdated can refresh only that row, or delete it when
 * the task's status is 32. Tapping a row opens the game's detail screen. A long press opens a
 * dialog that pauses the task and drops its row.
 */
package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.bean.DownloadInfo;
import com.pelnotia.gamebox.login.DownloadManager;
import com.pelnotia.gamebox.service.DownloadUpdateListener;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.view.DownloadButton;

public class DownloadMgrActivity extends TitleActivity implements HeaderFooterAdapter.OnItemClickListener, HeaderFooterAdapter.OnItemLongClickListener, DownloadUpdateListener {

    private DownloadTaskAdapter taskAdapter;
    private EmptyStateConfig listHelper;
    /**
     * Filled only in bindItem, so an update for a task whose row has never been bound is ignored;
     * each holder maps to at most one gameId.
     */
    private SparseArray<HeaderFooterAdapter.ViewHolder> holdersByGameId = new SparseArray<>();
    private DownloadManager downloadManager;

    {
        // The instance initializer runs at construction, so downloadManager is set before onCreate
        // and onDestroy use it.
        downloadManager = DownloadManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_recycleview);

        titleBar.setTitle(R.string.download_manager);
        initList();
        loadTasks();
        // Registered after the list exists, so callbacks find the adapter and holders ready.
        downloadManager.addListener((DownloadUpdateListener) this);
    }

    private void initList() {
        listHelper = new EmptyStateConfig(findView(R.id.simple_rcv_root));
        listHelper.setEmptyText(R.string.tip_download_task_empty);
        listHelper.setLayoutManager(new LinearLayoutManager(this));

        taskAdapter = new DownloadTaskAdapter();
        taskAdapter.setOnItemClickListener((HeaderFooterAdapter.OnItemClickListener) this);
        taskAdapter.setOnItemLongClickListener((HeaderFooterAdapter.OnItemLongClickListener) this);
        listHelper.setAdapter(taskAdapter);
    }

    private void loadTasks() {
        taskAdapter.setItems(DownloadManager.getInstance().getAllDownloads());
        // The adapter is only notified when there are tasks; an empty list switches straight to
        // the empty state.
        if (taskAdapter.getDataCount() > 0) {
            taskAdapter.notifyDataSetChanged();
        } else {
            listHelper.showEmpty();
        }
    }

    @Override
    public void onDownloadUpdated(DownloadInfo task) {
        // Only a row currently bound to this gameId is touched; other updates are dropped.
        HeaderFooterAdapter.ViewHolder holder = holdersByGameId.get(task.gameId);
        if (holder != null) {
            // Status 32 removes the row at the holder's data position along with its map entry,
            // and shows the empty state when it was the last row.
            if (task.status == 32) {
                // 移除任务
                taskAdapter.removeItem(taskAdapter.getDataPosition(holder));
                holdersByGameId.remove(task.gameId);
                if (taskAdapter.getDataCount() == 0) {
                    listHelper.showEmpty();
                }
            } else {
                // 更新UI
                ((DownloadButton) holder.findView(R.id.dbtn_download)).onDownloadUpdated(task);
                taskAdapter.bindStatus(holder, task);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the manager stops calling back into this screen.
        downloadManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View currentView, int position) {
        DownloadInfo info = taskAdapter.getItem(position);
        // A position without an item does nothing.
        if (info != null) {
            GameDetailActivity.start(info.gameId);
        }
    }

    @Override
    public boolean onItemLongClick(final View currentView, final int position) {
        final DownloadInfo info = taskAdapter.getItem(position);
        if (info != null) {
            // Confirming pauses the task and removes the row at the position captured at the long
            // press, then shows the empty state if no tasks are left.
            TipDialog.newBuilder()
                    .setContent(R.string.tip_del_download_task)
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadManager.pauseDownload(info);
                            taskAdapter.removeItem(position);
                            // 检查任务数是否为0
                            if (taskAdapter.getDataCount() == 0) {
                                listHelper.showEmpty();
                            }
                        }
                    }).show();
        }
        // The long press is always reported as handled, even when no item exists at that position.
        return true;
    }

    // Adapter
    public class DownloadTaskAdapter extends HeaderFooterAdapter<DownloadInfo> {

        @Override
        public void bindItem(ViewHolder holder, DownloadInfo item, int position) {
            holder.bindView(R.id.iv_icon, item.imgUrl);
            holder.bindView(R.id.tv_name, item.name);
            holder.bindView(R.id.tv_version, item.versionName);

            // 更新下载按钮状态
            DownloadButton dbtn_download = (DownloadButton) holder.findView(R.id.dbtn_download);
            // Bound as a stored record unless the manager holds live downloads.
            dbtn_download.bindDownloadInfo(item, !downloadManager.hasDownloads());

            // 更新大小和状态文字
            bindStatus(holder, item);
            // 记录 gameId 和 ViewHolder 的关系
            int staleIndex = holdersByGameId.indexOfValue(holder);
            // A holder can be bound again for another item, so its older gameId entry is removed
            // first; otherwise updates for the old game would write into this row.
            if (staleIndex >= 0) {
                holdersByGameId.removeAt(staleIndex);
            }
            // put replaces any earlier holder for the same gameId.
            holdersByGameId.put(item.gameId, holder);
        }

        /**
         * Sets the size and state text from task.status. Example: status 2 shows hasRead/totalSize
         * as size and the formatted speed followed by "/s" as state.
         */
        public void bindStatus(ViewHolder holder, DownloadInfo task) {
            TextView tv_size = (TextView) holder.findView(R.id.tv_size);
            TextView tv_state = (TextView) holder.findView(R.id.tv_state);
            DownloadButton dbtn_download = (DownloadButton) holder.findView(R.id.dbtn_download);

            // Starts empty, so status 32 clears the size text.
            String size = "";
            switch (task.status) {
                case 0: {
                    // Statuses 0 and 16 show only the total size; the other cases that set a size
                    // show read/total.
                    size = FileUtils.formatFileSize(task.totalSize);
                    tv_state.setText(R.string.pending);
                    break;
                }
                // Status 1 uses the same pending text as status 0 but also shows progress.
                case 1: {
                    size = FileUtils.formatFileSize(task.hasRead) + "/" + FileUtils.formatFileSize(task.totalSize);
                    tv_state.setText(R.string.pending);
                    break;
                }
                case 2: {
                    size = FileUtils.formatFileSize(task.hasRead) + "/" + FileUtils.formatFileSize(task.totalSize);
                    // Shows the speed with a per-second suffix, e.g. FileUtils.formatFileSize's text followed
                    // by "/s".
                    tv_state.setText(String.format("%s/s", FileUtils.formatFileSize(task.speed)));
                    break;
                }
                case 4: {
                    size = FileUtils.formatFileSize(task.hasRead) + "/" + FileUtils.formatFileSize(task.totalSize);
                    tv_state.setText(R.string.paused);
                    break;
                }
                case 8: {
                    size = FileUtils.formatFileSize(task.hasRead) + "/" + FileUtils.formatFileSize(task.totalSize);
                    tv_state.setText(R.string.download_fail);
                    break;
                }
                case 16: {
                    size = FileUtils.formatFileSize(task.totalSize);
                    tv_state.setText(R.string.download_complete);
                    break;
                }
                case 32: {
                    // Status 32 leaves the state text as it was.
                    break;
                }
                default: {
                    // Any status not listed shows progress and the downloading text.
                    size = FileUtils.formatFileSize(task.hasRead) + "/" + FileUtils.formatFileSize(task.totalSize);
                    tv_state.setText(R.string.downloading);
                    break;
                }
            }
            tv_size.setText(size);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.item_download_task;
        }
    }
}
