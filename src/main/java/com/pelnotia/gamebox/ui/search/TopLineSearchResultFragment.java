/*
 * Top line search results, driven by onKeywordChanged and page changes; loadPage sends the stored
 * keyword and page to the shared search path.
 */
package com.pelnotia.gamebox.ui.search;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.topline.TopLineListFragment;

public class TopLineSearchResultFragment extends TopLineListFragment implements KeywordListener {
    private String toplineKeyword;

    /**
     * Empty override, so the parent's refresh body does not run on this tab.
     */
    @Override
    public void onRefresh() {}

    @Override
    public void onPageChange(int pageIndex) {
        // page is updated before the request so that it matches the page being loaded.
        page = pageIndex;
        loadPage(pageIndex);
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Same skip rule as the other tabs: an empty keyword, or the same keyword with items
        // already listed.
        if (AppUtils.isEmpty(keyword) || (keyword.equals(toplineKeyword) && adapter.getItemCount() > 0)) {
            return;
        }
        toplineKeyword = keyword;
        page = 1;
        loadPage(page);
    }

    @Override
    protected void loadPage(int pageIndex) {
        HttpRequest request = getLoadingHelper();
        request.setPath("search");
        request.setRequestId(1069);
        request.setMethod(0);
        request.addParam("word", toplineKeyword);
        request.addParam("type", 3);
        request.addParam("p", pageIndex);
        request.execute(this);
    }

    @Override
    protected void showEmptyTip() {
        // Sets the search-specific icon and text before turning the empty state on.
        listHelper.setEmptyIcon(R.drawable.ic_search_empty);
        listHelper.setEmptyText(R.string.tip_search_empty);
        listHelper.setEmptyEnabled(true);
    }
}
