package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.net.HttpResponse;
import com.pelnotia.gamebox.base.ui.BaseAdapter;
import com.pelnotia.gamebox.base.ui.RecyclerHelper;
import com.pelnotia.gamebox.base.util.ActivityUtils;
import com.pelnotia.gamebox.bean.ExchangeableGameInfo;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.manager.UserManager;

import java.util.List;

import okhttp3.e;

/**
 * <pre>
 * Description: 可兑换的游戏列表
 * </pre>
 */
public class ExchangeActivity extends TitleActivity {

    private RecyclerHelper recyclerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exchange);
        mTitleBar.setTitle(R.string.exchange);

        initViews();
        loadGames();
    }

    private void initViews() {
        UserInfo userInfo = UserManager.getUserInfo();
        // If no user is loaded, the balance field keeps its layout default.
        if (null != userInfo) {
            bindView(R.id.tv_coin, String.valueOf(userInfo.bgcc_balance));
        }

        recyclerHelper = new RecyclerHelper(findView(R.id.simple_rcv_root));
        recyclerHelper.setLayoutManager(new LinearLayoutManager(this));
        recyclerHelper.getRecyclerView().setBackgroundResource(R.drawable.white_r4_shape);
    }

    private void loadGames() {
        // The loading state stays up until onSuccess or onFailure replaces it with content, empty
        // or error.
        recyclerHelper.showLoading();
        newRequest()
                .setPath("game/get_game_lists")
                .setRequestCode(1009)
                .addParam("version", 1)
                .execute(this);
    }

    @Override
    public void onSuccess(int requestCode, HttpResponse response, e call) {
        // A list with no entries shows the empty state instead of an adapter.
        List<ExchangeableGameInfo> gameInfos = response.parseList(ExchangeableGameInfo.class);
        if (ActivityUtils.isNotEmpty(gameInfos)) {
            recyclerHelper.showContent();
            recyclerHelper.setAdapter(new GameListAdapter(gameInfos));
        } else {
            recyclerHelper.showEmpty();
        }
    }

    @Override
    public void onFailure(int requestCode, HttpResponse response, e call, Exception e) {
        // The base class handles the failure first. Only then does the list switch to its error
        // state.
        super.onFailure(requestCode, response, call, e);
        recyclerHelper.showError();
    }

    public class GameListAdapter extends BaseAdapter<ExchangeableGameInfo> {

        public GameListAdapter(List<ExchangeableGameInfo> data) {
            setData(data);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_game;
        }

        @Override
        public void onBind(ViewHolder holder, ExchangeableGameInfo item, int position) {
            holder.bind(R.id.iv_icon, item.icon);
            holder.bind(R.id.tv_name, item.game_name);
            // The divider is hidden on the last row only. With 3 items, rows 0 and 1 show it and
            // row 2 hides it.
            holder.getView(R.id.line).setVisibility((position != getItemCount() - 1) ? View.VISIBLE : View.GONE);
            Button btnOpen = holder.getView(R.id.btn_open);
            // The click handler reads the game from the view tag, so it always opens the item
            // bound most recently.
            btnOpen.setTag(item);
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExchangeGameActivity.start((ExchangeableGameInfo) v.getTag());
                }
            });
        }
    }
}
