/*
 * Shows circle search results in the list inherited from CircleListFragment, loading only when
 * SearchActivity passes a keyword through onKeywordChanged. That method stores the keyword, resets
 * to page 1 and calls createRequest, which sends the stored keyword and page number to the shared
 * search path.
 */
package com.pelnotia.gamebox.ui.search;

import android.text.TextUtils;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.CircleInfo;
import com.pelnotia.gamebox.ui.circle.CircleListFragment;

public class CircleSearchResultFragment extends CircleListFragment implements KeywordListener {
    private String circleKeyword;

    /**
     * Left empty without calling super, so the parent's loadData body does not run and the first
     * page is requested from onKeywordChanged instead.
     */
    @Override
    public void loadData(boolean isVisibleToUser) {
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        config.setEmptyEnabled(true);
        config.setEmptyIcon(R.drawable.ic_search_empty);
        config.setEmptyText(R.string.tip_search_empty);
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Skips an empty keyword, and skips a repeat only when results are already listed:
        // returning to this tab after searching "abc" with 5 items sends nothing, but with 0 items
        // it asks again.
        if (AppUtils.isEmpty(keyword) || (keyword.equals(circleKeyword) && adapter.getItemCount() > 0)) {
            return;
        }
        circleKeyword = keyword;
        page = 1;
        resetState();
        requestId = createRequest(page, getLoadingHelper());
    }

    @Override
    protected void bindCircleDescription(HeaderFooterAdapter.ViewHolder holder, CircleInfo info) {
        // 显示描述且单行
        TextView descView = ((TextView) holder.findView(R.id.tv_desc));
        descView.setText(info.intro);
        descView.setSingleLine();
        // 超出省略号
        descView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected int createRequest(int pageNum, HttpRequest request) {
        // Reads circleKeyword, so onKeywordChanged must set it first; the id returned by execute
        // is kept in requestId.
        request.setPath("search");
        request.setRequestId(1069);
        request.setMethod(0);
        request.addParam("word", circleKeyword);
        request.addParam("type", 2);
        request.addParam("p", pageNum);
        return request.execute(this);
    }
}
