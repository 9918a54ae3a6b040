/*
 * Shows the user's coin balance and a list of games fetched from the server, each with a button
 * that opens ExchangeGameActivity for that game. onCreate calls initViews to wrap the recycler in
 * an EmptyStateConfig, then loadGames shows its loading state and sends one request whose answer
 * comes back to onSuccess or onFailure here. A non-empty list becomes a GameListAdapter, an empty
 * one shows the empty state, and a failure shows the error state.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.ExchangeableGameInfo;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;

import java.util.List;

import okhttp3.Call;

/**
 * <pre>
 * Description: 可兑换的游戏列表
 * </pre>
 */
public class ExchangeActivity extends TitleActivity {

    private EmptyStateConfig recyclerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exchange);
        titleBar.setTitle(R.string.exchange);

        initViews();
        loadGames();
    }

    private void initViews() {
        UserInfo userInfo = UserManager.getCurrentUser();
        if (null != userInfo) {
            // Without a current user the balance text keeps its layout default instead of failing.
            setViewData(R.id.tv_coin, CoinUtils.formatCoins(userInfo.bgcc_balance));
        }

        recyclerHelper = new EmptyStateConfig(findView(R.id.simple_rcv_root));
        recyclerHelper.setLayoutManager(new LinearLayoutManager(this));
        recyclerHelper.getRecyclerView().setBackgroundResource(R.drawable.white_r4_shape);
    }

    private void loadGames() {
        // The loading state is shown before the request so the list area is not blank while
        // waiting.
        recyclerHelper.showLoading();
        getLoadingHelper()
                .setPath("game/get_game_lists")
                .setRequestId(1009)
                .addParam("version", 1)
                .execute(this);
    }

    @Override
    public void onSuccess(int requestCode, HttpResponse response, Call call) {
        List<ExchangeableGameInfo> gameInfos = response.parseDataList(ExchangeableGameInfo.class);
        if (AppUtils.isNotEmpty(gameInfos)) {
            recyclerHelper.showContent();
            recyclerHelper.setAdapter(new GameListAdapter(gameInfos));
        } else {
            recyclerHelper.showEmpty();
        }
    }

    @Override
    public void onFailure(int requestCode, HttpResponse response, Call call, Exception e) {
        // The base failure handling runs first; the recycler is then switched to its error state.
        super.onFailure(requestCode, response, call, e);
        recyclerHelper.showError();
    }

    public class GameListAdapter extends HeaderFooterAdapter<ExchangeableGameInfo> {

        public GameListAdapter(List<ExchangeableGameInfo> data) {
            setItems(data);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_game;
        }

        @Override
        public void bindItem(ViewHolder holder, ExchangeableGameInfo item, int position) {
            holder.bindView(R.id.iv_icon, item.icon);
            holder.bindView(R.id.tv_name, item.game_name);
            // The row at position getItemCount() - 1 hides its divider, so only the last row has
            // no line below it.
            holder.findView(R.id.line).setVisibility((position != getItemCount() - 1) ? View.VISIBLE : View.GONE);
            Button btnOpen = holder.findView(R.id.btn_open);
            // The game is kept in the button's tag and read back on click; the tag is reset on
            // every bind, so a recycled row opens the game it currently shows.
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
