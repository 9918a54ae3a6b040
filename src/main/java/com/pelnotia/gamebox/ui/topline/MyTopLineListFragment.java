/*
 * Headline list that loads the user's collected headlines page by page instead of a channel's
 * list, and sets its own empty-list text. Responses go through the parent's onSuccess, and the
 * parent's onFailure accepts request id 1111.
 */
package com.pelnotia.gamebox.ui.topline;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;

/**
 * 收藏的头条列表
 */
public class MyTopLineListFragment extends TopLineListFragment {

    @Override
    protected void loadPage(int page) {
        this.page = page;
        HttpRequest request = getLoadingHelper();
        request.setPath("headline/get_headline_collection");
        request.setRequestId(1111);
        request.addParam("p", page);
        request.execute(this);
    }

    @Override
    protected void showEmptyTip() {
        listHelper.setEmptyText(R.string.tip_collect_top_line_empty);
    }
}
