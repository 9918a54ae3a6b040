package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.adapter.BaseAdapter;
import com.pelnotia.gamebox.base.adapter.RecyclerHelper;
import com.pelnotia.gamebox.base.util.SizeFormatter;
import com.pelnotia.gamebox.bean.DownloadInfo;
import com.pelnotia.gamebox.download.DownloadManager;
import com.pelnotia.gamebox.service.DownloadListener;
import com.pelnotia.gamebox.ui.dialog.AlertDialogBuilder;
import com.pelnotia.gamebox.view.DownloadButton;

/**
 * Lists download tasks and updates rows live as a DownloadListener, registered in onCreate and
 * removed in onDestroy.
 */
public class DownloadMgrActivity extends TitleActivity implements BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener, DownloadListener {

    private DownloadTaskAdapter taskAdapter;
    private RecyclerHelper listHelper;
    /**
     * Maps gameId to the holder last bound for it, so an update touches only that row; a reused
     * holder is overwritten on its next bind.
     */
    private SparseArray<BaseAdapter.ViewHolder> holdersByGameId = new SparseArray<>();
    private DownloadManager downloadManager;

    {
        downloadManager = DownloadManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_recycleview);

        titleBar.setTitle(R.string.download_manager);
        initList();
        loadTasks();
        // Registered after loadTasks, once the list has its data.
        downloadManager.addListener((DownloadListener) this);
    }

    private void initList() {
        listHelper = new RecyclerHelper(findView(R.id.simple_rcv_root));
        listHelper.setEmptyText(R.string.tip_download_task_empty);
        listHelper.setLayoutManager(new LinearLayoutManager(this));

        taskAdapter = new DownloadTaskAdapter();
        taskAdapter.setOnItemClickListener((BaseAdapter.OnItemClickListener) this);
        taskAdapter.setOnItemLongClickListener((BaseAdapter.OnItemLongClickListener) this);
        listHelper.setAdapter(taskAdapter);
    }

    private void loadTasks() {
        taskAdapter.setData(DownloadManager.getInstance().getTasks());
        // The list is refreshed only when there are tasks; otherwise the empty state is shown.
        if (taskAdapter.getCount() > 0) {
            taskAdapter.refresh();
        } else {
            listHelper.showEmpty();
        }
    }

    @Override
    public void onDownloadUpdate(DownloadInfo task) {
        BaseAdapter.ViewHolder holder = holdersByGameId.get(task.gameId);
        // Tasks with no bound holder are skipped; their rows get the current state when next
        // bound.
        if (holder != null) {
            // Status 32 means removal: the row and its holder mapping are dropped, and the empty
            // state is shown when none are left.
            if (task.status == 32) {
                // 移除任务
                taskAdapter.removeItem(holder.getItemPosition());
                holdersByGameId.remove(task.gameId);
                if (taskAdapter.getCount() == 0) {
                    listHelper.showEmpty();
                }
            } else {
                // 更新UI
                ((DownloadButton) holder.getView(R.id.dbtn_download)).update(task);
                // Button first, then the size and status text, both from the same task.
                taskAdapter.bindStatus(holder, task);
            }
        }
    }

    @Override
    protected void onDestroy() {
        downloadManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View currentView, int position) {
        DownloadInfo info = taskAdapter.getItem(position);
        if (info != null) {
            GameDetailActivity.start(info.gameId);
        }
    }

    @Override
    public boolean onItemLongClick(final View currentView, final int position) {
        final DownloadInfo info = taskAdapter.getItem(position);
        if (info != null) {
            AlertDialogBuilder.newInstance()
                    .setMessage(R.string.tip_del_download_task)
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The task is deleted and its row removed by the position taken when
                            // the long press happened.
                            downloadManager.deleteTask(info);
                            taskAdapter.removeItem(position);
                            // 检查任务数是否为0
                            if (taskAdapter.getCount() == 0) {
                                listHelper.showEmpty();
                            }
                        }
                    }).show();
        }
        // Reports the long press as handled, even when no item is found.
        return true;
    }

    // Adapter
    public class DownloadTaskAdapter extends BaseAdapter<DownloadInfo> {

        @Override
        public void onBind(ViewHolder holder, DownloadInfo item, int position) {
            holder.setValue(R.id.iv_icon, item.imgUrl);
            holder.setValue(R.id.tv_name, item.name);
            holder.setValue(R.id.tv_version, item.versionName);

            // 更新下载按钮状态
            DownloadButton dbtn_download = (DownloadButton) holder.getView(R.id.dbtn_download);
            // Bound as active unless all downloads are paused.
            dbtn_download.bind(item, !downloadManager.isPausedAll());

            // 更新大小和状态文字
            bindStatus(holder, item);
            // 记录 gameId 和 ViewHolder 的关系
            holdersByGameId.put(item.gameId, holder);
        }

        public void bindStatus(ViewHolder holder, DownloadInfo task) {
            TextView tv_size = (TextView) holder.getView(R.id.tv_size);
            TextView tv_state = (TextView) holder.getView(R.id.tv_state);
            DownloadButton dbtn_download = (DownloadButton) holder.getView(R.id.dbtn_download);

            String size = "";
            // Statuses 0 and 16 show only the total size; 1, 2, 4, 8 and unknown values show
            // read/total. Unknown values also display as downloading.
            switch (task.status) {
                case 0: {
                    size = SizeFormatter.format(task.totalSize);
                    tv_state.setText(R.string.pending);
                    break;
                }
                case 1: {
                    size = SizeFormatter.format(task.hasRead) + "/" + SizeFormatter.format(task.totalSize);
                    tv_state.setText(R.string.pending);
                    break;
                }
                case 2: {
                    size = SizeFormatter.format(task.hasRead) + "/" + SizeFormatter.format(task.totalSize);
                    // Shows the speed with a per-second suffix, e.g. SizeFormatter's text followed
                    // by "/s".
                    tv_state.setText(String.format("%s/s", SizeFormatter.format(task.speed)));
                    break;
                }
                case 4: {
                    size = SizeFormatter.format(task.hasRead) + "/" + SizeFormatter.format(task.totalSize);
                    tv_state.setText(R.string.paused);
                    break;
                }
                case 8: {
                    size = SizeFormatter.format(task.hasRead) + "/" + SizeFormatter.format(task.totalSize);
                    tv_state.setText(R.string.download_fail);
                    break;
                }
                case 16: {
                    size = SizeFormatter.format(task.totalSize);
                    tv_state.setText(R.string.download_complete);
                    break;
                }
                // Size stays empty, so tv_size is cleared and tv_state keeps its previous text.
                case 32: {
                    break;
                }
                default: {
                    size = SizeFormatter.format(task.hasRead) + "/" + SizeFormatter.format(task.totalSize);
                    tv_state.setText(R.string.downloading);
                    break;
                }
            }
            tv_size.setText(size);
        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.item_download_task;
        }
    }
}
