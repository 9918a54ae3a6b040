/*
 * Base for game list screens: each GameInfo row shows icon, name, score or player text, features
 * and a download button. The fragment listens to the DownloadManager from onCreate to onDestroy,
 * and buttons maps each game id to the button currently showing that game. That map lets
 * onDownloadUpdated send each update to the matching row, while bindItem keeps it current as rows
 * are recycled. Subclasses supply the request; a row tap opens the game's detail screen.
 */
package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.bean.DownloadInfo;
import com.pelnotia.gamebox.bean.GameInfo;
import com.pelnotia.gamebox.login.DownloadManager;
import com.pelnotia.gamebox.service.DownloadUpdateListener;
import com.pelnotia.gamebox.view.DownloadButton;

import java.text.DecimalFormat;
import java.util.List;

public abstract class GameListFragment extends SimpleListFragment<GameInfo> implements DownloadUpdateListener {
    protected DownloadManager downloadManager = DownloadManager.getInstance();
    /**
     * Game id to bound button; bindItem keeps at most one key per button as views are recycled.
     */
    protected SparseArray<DownloadButton> buttons = new SparseArray<>();
    /**
     * Up to two decimals with trailing zeros dropped, so 2.50 prints as 2.5.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("#.##");

    @Override
    public void onDestroy() {
        // Removes the listener added in onCreate(), so updates stop reaching this fragment.
        downloadManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected List<GameInfo> requestData(int page, HttpResponse response, okhttp3.Call call) {
        return response.parseDataList(GameInfo.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager.addListener(this);
    }

    @Override
    protected int getItemLayout(int type) {
        return R.layout.item_game;
    }

    @Override
    public void onDownloadUpdated(DownloadInfo entry) {
        // Updates for games with no bound button are dropped.
        DownloadButton button = buttons.get(entry.gameId);
        if (button != null) {
            // This status resets the label to "download" instead of forwarding the update to the
            // button.
            switch (entry.status) {
                case 64:
                    button.setLabelText(ResUtils.getString(R.string.download));
                    break;
                default:
                    button.onDownloadUpdated(entry);
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        GameInfo game = adapter.getItem(position);
        if (game != null)
            GameDetailActivity.start(game.id);
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, GameInfo item, int position) {
        holder.bindView(R.id.iv_icon, item.icon);
        holder.bindView(R.id.tv_name, item.game_name);
        holder.bindView(R.id.tv_scores, getScoreText(item));
        holder.bindView(R.id.tv_desc, item.features);

        // The open button is hidden and the download button shown, starting from the plain
        // download label.
        holder.findView(R.id.btn_open).setVisibility(View.INVISIBLE);
        DownloadButton button = (DownloadButton) holder.findView(R.id.dbtn_download);
        button.setVisibility(View.VISIBLE);
        button.setLabelText(ResUtils.getString(R.string.download));
        // Known download state comes first from the manager's map by down_url, then from
        // getDownloadInfo; only when both are null does the button fall back to the game's own
        // info.
        DownloadInfo info = downloadManager.getFromMap(item.down_url);
        if (info != null) {
            button.setInfo(info);
            if (info.status == 2) {
                button.showProgress();
            }
            // The button's info is replayed through onDownloadUpdated, so the label matches the
            // current status at once.
            onDownloadUpdated(button.getDownloadInfo());
        } else {
            info = downloadManager.getDownloadInfo(item.down_url);
            if (info != null) {
                button.bindDownloadInfo(info, true);
            } else {
                button.setInfo(item);
            }
        }

        // A recycled button may still be mapped under an earlier game: a button moved from game 5
        // to game 9 loses key 5 before being stored under 9.
        int oldIndex = buttons.indexOfValue(button);
        if (oldIndex >= 0) {
            buttons.removeAt(oldIndex);
        }
        buttons.put(item.id, button);
    }

    /**
     * A dow_num of 0 or less gives the score alone. Below 10000 the count is shown as is; below
     * 100000000 it is divided by 10000 with the unit_w suffix, so 25000 becomes 2.5; larger counts
     * are divided by 100000000 with unit_y.
     */
    protected String getScoreText(GameInfo game) {
        int player = game.dow_num;
        if (player <= 0) return game.game_score;
        String players;
        if (player < 10000) {
            players = String.valueOf(player);
        } else if (player < 100000000) {
            players = sizeFormat.format(game.dow_num / 10000.0) + ResUtils.getString(R.string.unit_w);
        } else {
            players = sizeFormat.format(game.dow_num / 100000000.0) + ResUtils.getString(R.string.unit_y);
        }
        return ResUtils.getFormattedString(R.string.game_player_num_x, game.game_score, players);
    }
}
