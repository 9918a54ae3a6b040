/*
 * Lists the games the user has collected, page by page, on top of SimpleListFragment.
 * createRequest sends each page request to game/my_collect_game, and requestData turns each
 * response into GameInfo rows. bindItem fills a row whose button shows the collected text and
 * carries a CancelCollectClickListener. Tapping a row opens GameDetailActivity for that game's id.
 */
package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.GameInfo;

import java.util.List;

public class FavorityGameFragment extends SimpleListFragment<GameInfo> {
    @Override
    protected List<GameInfo> requestData(int loadPage, HttpResponse response, okhttp3.Call callback) {
        // Every page's response is parsed the same way; loadPage and callback are not consulted.
        return response.parseDataList(GameInfo.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) return;
        int listType = bundle.getInt("listType");
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        super.onHelperCreated(config);
        config.setEmptyText(R.string.tip_collect_empty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycleview;
    }

    @Override
    protected int createRequest(int loadPage, HttpRequest request) {
        request.setPath("game/my_collect_game");
        request.setRequestId(requestId);
        // The page number goes out as "p", and the id set on the request is also what this method
        // returns.
        request.addParam("p", loadPage);
        request.execute(this);
        return requestId;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_game;
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, GameInfo item, int position) {
        holder.bindView(R.id.iv_icon, item.icon);
        holder.bindView(R.id.tv_name, item.game_name);
        holder.bindView(R.id.tv_scores, String.valueOf(item.game_score));
        Button button = (Button) holder.findView(R.id.btn_open);
        button.setText(R.string.collected);
        // A click listener receives only the clicked view, so the holder stored in the tag is what
        // links the click back to its row.
        button.setTag(holder);
        button.setOnClickListener(new CancelCollectClickListener(this));
    }

    @Override
    public void onItemClick(View view, int position) {
        GameInfo info = adapter.getItem(position);
        // A null item is skipped, so such a click opens nothing.
        if (info != null) {
            GameDetailActivity.start(info.id);
        }
    }
}
