/*
 * Lists game search results and, before loading results for a new keyword, asks the server about a
 * game tag for that keyword. onKeywordChanged resets paging and sends that tag request with a
 * TagGameCallback. The callback shows or hides the tag link in tagView and then calls reloadList,
 * so the list request always follows the tag reply. Tapping the link opens TagGameListFragment for
 * the keyword, and showNoMore behaves differently depending on whether the link is visible.
 */
package com.pelnotia.gamebox.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.GameInfo;
import com.pelnotia.gamebox.ui.game.GameListFragment;
import com.pelnotia.gamebox.ui.game.TagGameListFragment;

import java.util.List;

public class GameSearchResultFragment extends GameListFragment implements KeywordListener, View.OnClickListener {
    /**
     * Last keyword accepted by onKeywordChanged; read by createRequest, onClick and
     * TagGameCallback.
     */
    String gameKeyword;
    private int tagPadding = UiUtils.dp2px(8f);
    /**
     * Assigned in onHelperCreated; TagGameCallback and showNoMore read it, so that method must
     * have run before they are reached.
     */
    TextView tagView;

    /**
     * Called by TagGameCallback on both success and failure, so the list loads for the current
     * page whether or not the tag request worked.
     */
    final void reloadList() {
        requestId = createRequest(page, getLoadingHelper());
    }

    /**
     * Empty without super, so the parent's loadData body does not run; loading starts from
     * onKeywordChanged.
     */
    @Override
    public void loadData(boolean isVisibleToUser) {
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        super.onHelperCreated(config);
        EmptyStateConfig helper = config;
        helper.setEmptyIcon(R.drawable.ic_search_empty);
        helper.setEmptyText(R.string.tip_search_empty);
        // The tag link, whose clicks are routed to onClick in this fragment.
        tagView = ((TextView) setOnClick(R.id.tv_game_tag, this));
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, GameInfo item, int position) {
        super.bindItem(holder, item, position);
        // 项目白色背景
        holder.itemView.setBackgroundResource(R.drawable.item_white_selector);
        // 不显示描述
        holder.findView(R.id.tv_desc).setVisibility(View.GONE);
        // 标签
        ViewGroup flexbox = ((FlexboxLayout) holder.findView(R.id.box_tag));
        // removeAllViews drops the tags from the item this holder showed before, so a reused
        // holder shows no stale tags; blank tags are skipped.
        if (AppUtils.isNotEmpty(item.game_tags)) {
            flexbox.setVisibility(View.VISIBLE);
            flexbox.removeAllViews();
            for (String tag : item.game_tags) {
                if (AppUtils.isNotEmpty(tag)) {
                    flexbox.addView(createTagView(tag));
                }
            }
        } else {
            flexbox.setVisibility(View.GONE);
        }
    }

    private TextView createTagView(String tag) {
        TextView tagView = new TextView(getActivity());
        tagView.setText(tag);
        tagView.setTextSize(12);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextColor(Color.parseColor("#9b9b9b"));
        tagView.setBackgroundResource(R.drawable.bg_game_tag);
        tagView.setPadding(tagPadding, 0, tagPadding, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.dp2px(19f));
        // The gap to the next tag is half the padding, rounded down by integer division: a
        // tagPadding of 21 gives 10.
        params.rightMargin = tagPadding / 2;
        tagView.setLayoutParams(params);
        return tagView;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Runs only for a non-empty keyword that is new or whose previous search left the list
        // empty; otherwise the shown results stay.
        if (!AppUtils.isEmpty(keyword) && (!keyword.equals(gameKeyword) || adapter.getItemCount() <= 0)) {
            gameKeyword = keyword;
            page = 1;
            resetState();
            HttpRequest request = getLoadingHelper();
            request.setPath("search/genHotGameTags");
            request.setRequestId(1147);
            request.addParam("tag_name", gameKeyword);
            // The list itself is not requested here; TagGameCallback calls reloadList once this
            // tag request answers.
            request.execute(new TagGameCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        // The keyword is passed as the tag name and is also used as the page title.
        args.putString("tag", gameKeyword);
        FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(getActivity());
        builder.setArgs(args);
        builder.setFragment(TagGameListFragment.class);
        builder.setTitle(gameKeyword);
        builder.start();
    }

    @Override
    public void showNoMore() {
        // While the tag link is visible, helper.showNoMore() takes the place of the parent's no-more
        // handling.
        if (tagView.getVisibility() == View.VISIBLE) {
            helper.showNoMore();
        } else {
            super.showNoMore();
        }
    }

    @Override
    protected List<GameInfo> requestData(int requestId, HttpResponse response, okhttp3.Call callback) {
        List<GameInfo> data = super.requestData(requestId, response, callback);
        return data;
    }

    @Override
    protected int createRequest(int pageNum, HttpRequest request) {
        request.setPath("search");
        request.setRequestId(1069);
        request.setMethod(0);
        request.addParam("word", gameKeyword);
        // Same search path as the other result tabs; only the type value and the keyword field
        // differ.
        request.addParam("type", 1);
        request.addParam("p", pageNum);
        return request.execute(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_game_search_result;
    }

}
