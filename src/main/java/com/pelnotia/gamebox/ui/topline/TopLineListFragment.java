/*
 * One pager page of the headline list: a refreshable list with load-more for a single channel, and
 * a banner header on the recommend channel. Data loads lazily, only when the page is selected or
 * sits at index 0, and every page number goes through loadPage, whose response arrives in
 * onSuccess. Page 1 replaces the list content, later pages are appended, and a short page turns
 * load-more off. Failures are handled only for this fragment's own request ids.
 */
package com.pelnotia.gamebox.ui.topline;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import okhttp3.Call;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.BannerInfo;
import com.pelnotia.gamebox.bean.ChannelTabInfo;
import com.pelnotia.gamebox.bean.TopLineInfo;
import com.pelnotia.gamebox.view.Banner;

import java.util.List;

/**
 * 头条列表
 */
public class TopLineListFragment extends BaseFragment implements EmptyStateConfig.LoadListener, View.OnClickListener, HeaderFooterAdapter.OnItemClickListener {
    /**
     * Set true after the first non-empty successful list response; onDestroyView resets it so the page reloads
     * when selected again.
     */
    private ChannelTabInfo channel;
    private boolean loaded;
    private int index;  //索引
    protected int page;  //当前页

    protected TopLineAdapter adapter;
    protected EmptyStateConfig listHelper;

    private Banner banner;
    /**
     * Request id of the last channel list request, kept so that onFailure can recognise this
     * page's own failures; it is 0 until such a request is made.
     */
    private int requestId;
    //频道详情
    public static TopLineListFragment newInstance(int index, ChannelTabInfo channel) {
        TopLineListFragment fragment = new TopLineListFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putParcelable("channelBean", channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycleview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = bundle.getParcelable("channelBean");
            index = bundle.getInt("index");
        }

        //设置recycleview
        listHelper = new EmptyStateConfig(findView(R.id.simple_rcv_root));
        listHelper.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TopLineAdapter(getContext());
        adapter.setOnItemClickListener(this);
        listHelper.setAdapter(adapter);
        listHelper.setFooterLayout(R.layout.def_footer);
        listHelper.setRefreshEnabled(true);
        listHelper.setLoadMoreEnabled(true);
        listHelper.setLoadListener(this);
        listHelper.setRetryListener(this);
        listHelper.setEmptyClickListener(this);
        // The loading state is shown at once, and showEmptyTip lets subclasses set their empty
        // text before any response arrives.
        listHelper.showLoading();
        showEmptyTip();

        //刷新数据
        if (index == 0) {
            onRefresh();
        }
    }

    /**
     * Called when this page becomes the selected page
     */
    @Override
    public void onPageShown() {
        super.onPageShown();
        if (!loaded && channel != null) {  //还没有加载数据
            onRefresh();
        }
    }

    /**
     * Reset so that the data is loaded again when the page is selected
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    @Override
    public void onPageChange(int page) {
        loadPage(page);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    //加载数据
    protected void loadPage(int page) {
        this.page = page;
        // The recommend channel is recognised by its name matching R.string.recommend, the name
        // TopLineFragment gives its local tab. Every other channel is fetched by its id.
        boolean isRecommend = channel != null && getString(R.string.recommend).equals(channel.name);
        if (isRecommend) {
            // The banner is requested only for page 1, so a refresh reloads it and load-more does
            // not.
            if (1 == this.page) {
                loadBanner();
            }
            //加载推荐列表
            HttpRequest request = getLoadingHelper();
            request.setPath("headline/recommandArticle");
            request.setRequestId(1112);
            request.addParam("page", page);
            request.execute(this);
        } else {
            //加载频道列表
            requestId = index + 1250;
            HttpRequest request = getLoadingHelper();
            request.setPath("headline/getArticleList");
            request.setRequestId(requestId);
            request.addParam("cateId", channel.id);
            request.addParam("page", page);
            request.execute(this);
        }
    }

    //加载头条轮播图
    private void loadBanner() {
        // Requested only when there is no banner yet or it reports empty dots, so a refresh does
        // not rebuild a filled banner.
        if (banner == null || banner.isDotsEmpty()) {
            HttpRequest request = getLoadingHelper();
            request.setPath("headline/getCoverImage");
            request.setRequestId(1066);
            request.execute(this);
        }
    }

    /**
     * Hook for subclasses to set the empty-list text; the base version does nothing.
     */
    protected void showEmptyTip() {

    }

    @Override
    public void onClick(View v) {
        // The empty, error and retry views all start loading again from page 1.
        switch (v.getId()) {
            case R.id.box_empty:
            case R.id.box_error:
            case R.id.btn_error_retry:
                listHelper.showLoading();
                onRefresh();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        TopLineInfo item = adapter.getItem(position);
        if (item == null) {
            return;
        }

        // Only the first cover URL goes to the detail page as the share image; "a.jpg,b.jpg"
        // passes "a.jpg".
        if (AppUtils.isNotEmpty(item.article_cover_image)) {
            String[] coverUrls = item.article_cover_image.split(",");
            TopLineDetailActivity.startWithArticle(item.url, item.share_url, item.id, item.article_title, item.article_content, coverUrls.length == 0 ? "" : coverUrls[0]);
        } else {
            TopLineDetailActivity.startWithArticle(item.url, item.share_url, item.id, item.article_title, item.article_content, "");
        }
    }

    /**
     * Each call builds a new Banner and sets it as the list header, then refreshes the adapter so
     * that the rows are bound again with the header.
     */
    private void showBanner(List<BannerInfo> list) {
        banner = new Banner(getActivity());
        banner.setFixedSide(0);
        banner.setRatio(0.5F);
        banner.setDotBottomMargin(UiUtils.dp2px(8.0F));
        banner.setDotSpaceWidth(UiUtils.dp2px(4.0F));
        banner.setIsHot(true);
        banner.setBanners(list, null);
        adapter.setHeaderView(banner);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call requestCallback) {
        super.onSuccess(requestId, response, requestCallback);
        switch (requestId) {
            // With an empty banner list, the current header is left unchanged.
            case 1066:
                List<BannerInfo> array = response.parseDataList(BannerInfo.class);
                if (AppUtils.isNotEmpty(array)) {
                    showBanner(array);
                }
                break;
            default:
                // Any id other than 1066 is treated as a list page, whether recommend, channel or
                // collection.
                List<TopLineInfo> list = response.parseDataList(TopLineInfo.class);
                // page holds the most recently requested page number, so each response is handled
                // according to the latest loadPage call.
                if (page == 1) {
                    listHelper.showContent();
                    // An empty first page shows the empty state and keeps the old rows in the
                    // adapter. loaded stays false, so selecting the page again starts a new load.
                    if (AppUtils.isEmpty(list)) {
                        listHelper.showEmpty();
                        listHelper.setRefreshing(false);
                        return;
                    }
                    // Page 1 clears the old rows and resets the list helper before the new rows
                    // are added.
                    adapter.clear();
                    listHelper.reset();
                }
                // Set for any non-empty page 1, and also for a later page; for example, an empty
                // page 2 still sets loaded and then turns load-more off.
                loaded = true;
                adapter.addAll(list);
                listHelper.finishLoadMore();
                listHelper.setRefreshing(false);
                // Fewer than 10 rows counts as the last page: 7 rows turns load-more off, while
                // exactly 10 keeps it on.
                if (AppUtils.sizeOf(list) < 10) {
                    listHelper.setLoadMoreEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call requestCallback, Exception e) {
        // Failures of other requests, such as the banner's 1066, are ignored here. For recommend
        // pages this.requestId stays 0, so 1112 is what matches.
        boolean messageHere = requestId == this.requestId || requestId == 1069 || requestId == 1111 || requestId == 1112;
        if (!messageHere) {
            return;
        }
        listHelper.setRefreshing(false);
        // On page 1, an empty list shows the error view, while a filled list keeps its rows and
        // only shows a network error. A failed later page turns load-more off.
        if (page == 1) {
            if (adapter.getDataCount() == 0) {
                listHelper.showError();
            } else {
                response.showNetworkError();
            }
        } else {
            listHelper.setLoadMoreEnabled(false);
        }
    }

}
