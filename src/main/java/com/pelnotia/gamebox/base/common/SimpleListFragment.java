/*
 * Base list screen that pages data from HTTP requests into a header/footer RecyclerView adapter.
 * onViewCreated builds an EmptyStateConfig around the list, wires adapter, footer, refresh and
 * load-more, then loads page 1; onPageChange and onRefresh go through createRequest again. Each
 * response is matched against the last request id, turned into a list by requestData, and then
 * drives clearing, appending and the empty, error and no-more states.
 */
package com.pelnotia.gamebox.base.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;

import java.util.List;

public abstract class SimpleListFragment<Data> extends BaseFragment implements EmptyStateConfig.LoadListener, HeaderFooterAdapter.OnItemClickListener,
        HeaderFooterAdapter.OnItemLongClickListener
{
    /**
     * 1-based page of the last request; onSuccess and onFailure branch on page 1 versus later
     * pages.
     */
    protected int page = 1;
    public SimpleListAdapter adapter;

    protected EmptyStateConfig helper;
    public int pageSize = 10;
    /**
     * Id returned by the latest createRequest; responses carrying another id are dropped as stale.
     */
    protected int requestId;

    @Override
    protected int getLayoutId()
    {
        return R.layout.simple_recycleview;
    }

    protected void resetState()
    {
        if (helper == null)
        {
            return;
        }
        helper.hideAll();
    }

    /**
     * reloadData and refreshData both reset the state views and restart from page 1.
     */
    public void reloadData()
    {
        loadData(true);
    }

    public void refreshData()
    {
        loadData(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        helper = new EmptyStateConfig(findView(R.id.simple_rcv_root));
        helper.setLayoutManager(createLayoutManager());

        adapter = new SimpleListAdapter();

        // The header is set before setAdapter, so the first item count already includes it.
        View headerView = createEmptyView(helper.getContainer());
        if (headerView != null)
        {
            adapter.setHeaderView(headerView);
        }

        helper.setAdapter(adapter);
        helper.setFooterLayout(R.layout.def_footer);
        helper.setRefreshEnabled(true);
        helper.setLoadMoreEnabled(true);
        helper.setLoadListener(this);
        helper.setRetryListener(new ReloadClickListener(this));
        helper.setEmptyClickListener(new RefreshClickListener(this));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        // This hook runs after the default wiring and before the first request, so a subclass can
        // change any of these settings.
        onHelperCreated(helper);
        loadData(true);
    }

    /** 创建头部布局，非必要 */
    protected View createEmptyView(ViewGroup container)
    {
        return null;
    }

    /**
     * 加载更多 监听
     *
     * @param page
     */
    @Override
    public void onPageChange(int page)
    {
        // Load-more path: recording the page tells the response handlers this is not the first
        // page.
        this.page = page;
        requestId = createRequest(page, getLoadingHelper());
    }

    @Override
    public void onRefresh()
    {
        loadData(true);
    }

    protected boolean isFullPage(int size)
    {
        // With the default page size 10, a response of 10 or more items counts as full and leaves
        // load-more on.
        return size >= pageSize;
    }

    public void showNoMore()
    {
        helper.showNoMore();
    }

    protected void showEmptyState()
    {
        helper.showEmpty();
    }

    @Override
    public boolean isLoadingVisible()
    {
        return helper.isShowing();
    }

    protected void hideLoading()
    {
        helper.showContent();
    }

    public void loadData(boolean showLoading)
    {
        if (showLoading)
        {
            // With showLoading false the current state views stay as they are; paging restarts at
            // 1 either way.
            resetState();
        }
        page = 1;
        requestId = createRequest(page, getLoadingHelper());
    }

    public void setRefreshing(boolean refreshing)
    {
        if (helper == null)
        {
            return;
        }
        helper.setRefreshing(refreshing);
    }

    @Override
    public void onSuccess(int method, HttpResponse response, okhttp3.Call callback)
    {
        // Refreshing stops even for a stale response, before the id check.
        setRefreshing(false);
        if (requestId != method)
        {
            return;
        }
        List<Data> dataList = requestData(method, response, callback);
        if (page == 1)
        {
            helper.finishRefresh();
            // The first page replaces the list, an empty one too.
            adapter.clear();
            // An empty first page leaves the list empty and shows the no-more state instead of
            // content.
            if (AppUtils.isEmpty(dataList))
            {
                showNoMore();
                return;
            }
        }
        adapter.addAll(dataList);
        hideLoading();

        // A short page ends paging: with pageSize 10, page 3 returning 4 items sets the no-more
        // footer and disables load-more, while a short page 1 only disables it.
        if (!isFullPage(AppUtils.sizeOf(dataList)))
        {
            if (page > 1)
            {
                helper.setNoMoreLayout(R.layout.def_nomore_footer);
            }
            helper.setLoadMoreEnabled(false);
        }
    }

    /**
     * @return 数据列表
     */
    protected abstract List<Data> requestData(int method, HttpResponse response, okhttp3.Call callback);

    @Override
    public void onFailure(int method, HttpResponse response, okhttp3.Call callback, Exception e)
    {
        setRefreshing(false);
        if (requestId != method)
        {
            return;
        }
        if (page == 1)
        {
            // A failed first load shows the empty state when nothing is listed; otherwise it keeps
            // the old items and reports a network error.
            if (adapter.getDataCount() == 0)
            {
                showEmptyState();
            }
            else
            {
                hideLoading();
                response.showNetworkError();
            }
        }
        else
        {
            // A failed later page stops paging just as a short page would.
            response.showNetworkError();
            helper.setNoMoreLayout(R.layout.def_nomore_footer);
            helper.setLoadMoreEnabled(false);
        }
    }

    /**
     * Must start the request for the page and return the id that onSuccess and onFailure later
     * receive as method.
     */
    protected abstract int createRequest(int page, HttpRequest helper);

    public void setPageSize(int size)
    {
        this.pageSize = size;
    }

    protected RecyclerView.LayoutManager createLayoutManager()
    {
        return new LinearLayoutManager(getActivity());
    }

    public void onHelperCreated(EmptyStateConfig helper)
    {
    }

    /**
     * Item type per data element; returned values must avoid HeaderFooterAdapter's header and
     * footer types.
     */
    protected int getItemType(Data entity)
    {
        return HeaderFooterAdapter.TYPE_DATA_START;
    }

    @Override
    public void onItemClick(View view, int position)
    {
    }

    @Override
    public boolean onItemLongClick(View view, int position)
    {
        return false;
    }

    protected abstract void bindItem(HeaderFooterAdapter.ViewHolder holder, Data entity, int position);

    protected abstract int getItemLayout(int itemType);

    /**
     * Inner adapter that forwards layout, binding and typing to the enclosing fragment's methods.
     */
    public class SimpleListAdapter extends HeaderFooterAdapter<Data>
    {
        protected SimpleListAdapter()
        {
        }

        @Override
        public void bindItem(ViewHolder holder, Data data, int position)
        {
            SimpleListFragment.this.bindItem(holder, data, position);
        }

        @Override
        public int getItemLayout(int itemType)
        {
            return SimpleListFragment.this.getItemLayout(itemType);
        }

        @Override
        public int getItemType(int position)
        {
            // position is a data index; getItem gives null when it is out of range, and that null
            // is passed on to getItemType.
            return SimpleListFragment.this.getItemType(adapter.getItem(position));
        }
    }
}
