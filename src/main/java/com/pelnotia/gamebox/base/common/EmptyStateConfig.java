package com.pelnotia.gamebox.base.common;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnotia.gamebox.R;

/**
 * List screen helper built inside the view R.id.simple_rcv_root: a pull-to-refresh RecyclerView
 * (the content) plus empty, loading and error views, of which one shows at a time. Scrolling to
 * the last row asks the LoadListener for the next page while load-more is on.
 */
public class EmptyStateConfig
{
    public interface LoadListener
    {
        void onPageChange(int page);

        void onRefresh();
    }

    View contentView;
    View emptyView;
    View loadingView;
    View errorView;

    private final ViewGroup root;
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final ImageView emptyIcon;
    private final TextView emptyText;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RecyclerView.Adapter adapter;
    private RecyclerView.ItemDecoration divider;
    private RecyclerView.OnScrollListener scrollListener;
    private LoadListener loadListener;
    private View footerView;
    private View noMoreView;
    private boolean loadMoreEnabled;
    private boolean pagedList;
    private boolean loadingMore;
    private boolean emptyEnabled = true;
    private int page = 1;

    public EmptyStateConfig(View rootView)
    {
        root = (ViewGroup) rootView;
        // A second helper on the same root shares the views the first one built.
        Object built = root.getTag(R.id.simple_rcv_root);
        if (built instanceof EmptyStateConfig)
        {
            EmptyStateConfig first = (EmptyStateConfig) built;
            refreshLayout = first.refreshLayout;
            recyclerView = first.recyclerView;
            emptyIcon = first.emptyIcon;
            emptyText = first.emptyText;
            contentView = first.contentView;
            emptyView = first.emptyView;
            loadingView = first.loadingView;
            errorView = first.errorView;
            adapter = first.adapter;
            recyclerView.removeOnScrollListener(first.scrollListener);
            root.setTag(R.id.simple_rcv_root, this);
            attachListeners();
            return;
        }
        root.setTag(R.id.simple_rcv_root, this);
        root.removeAllViews();

        refreshLayout = new SwipeRefreshLayout(root.getContext());
        recyclerView = new RecyclerView(root.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setEnabled(false);
        attachListeners();
        contentView = refreshLayout;

        LinearLayout emptyLayout = new LinearLayout(root.getContext());
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyIcon = new ImageView(root.getContext());
        emptyIcon.setVisibility(View.GONE);
        emptyText = new TextView(root.getContext());
        emptyText.setGravity(Gravity.CENTER);
        emptyLayout.addView(emptyIcon);
        emptyLayout.addView(emptyText);
        emptyLayout.setId(R.id.box_empty);
        emptyView = emptyLayout;

        ProgressBar progressBar = new ProgressBar(root.getContext());
        FrameLayout loadingLayout = new FrameLayout(root.getContext());
        loadingLayout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = loadingLayout;

        TextView errorText = new TextView(root.getContext());
        errorText.setGravity(Gravity.CENTER);
        errorText.setText(R.string.request_faile);
        errorText.setId(R.id.box_error);
        errorView = errorText;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(contentView, params);
        root.addView(emptyView, new ViewGroup.LayoutParams(params));
        root.addView(loadingView, new ViewGroup.LayoutParams(params));
        root.addView(errorView, new ViewGroup.LayoutParams(params));
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void attachListeners()
    {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                page = 1;
                loadingMore = false;
                if (loadListener != null)
                {
                    loadListener.onRefresh();
                }
            }
        });
        scrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy)
            {
                checkLoadMore();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    /** Parent to inflate header views against. */
    public ViewGroup getContainer()
    {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager)
    {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter)
    {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                loadingMore = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                loadingMore = false;
            }
        });
        updateFooter();
        recyclerView.setAdapter(adapter);
    }

    public void setDivider(Drawable drawable)
    {
        setDivider(drawable == null ? null : new DividerDecoration(drawable));
    }

    public void setDivider(Drawable drawable, int size, boolean drawFirst, boolean drawLast)
    {
        setDivider(drawable == null ? null : new DividerDecoration(drawable, size, drawFirst, drawLast));
    }

    private void setDivider(RecyclerView.ItemDecoration decoration)
    {
        if (divider != null)
        {
            recyclerView.removeItemDecoration(divider);
        }
        divider = decoration;
        if (divider != null)
        {
            recyclerView.addItemDecoration(divider);
        }
    }

    /** Footer row shown while more pages can load. */
    public void setFooterLayout(int layoutId)
    {
        footerView = LayoutInflater.from(root.getContext()).inflate(layoutId, recyclerView, false);
        updateFooter();
    }

    /** Footer row shown once the last page is in; it replaces the loading footer at once. */
    public void setNoMoreLayout(int layoutId)
    {
        noMoreView = LayoutInflater.from(root.getContext()).inflate(layoutId, recyclerView, false);
        setFooter(noMoreView);
    }

    public void setRefreshEnabled(boolean enabled)
    {
        refreshLayout.setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled)
    {
        loadMoreEnabled = enabled;
        if (enabled)
        {
            pagedList = true;
        }
        loadingMore = false;
        updateFooter();
    }

    public void setLoadListener(LoadListener listener)
    {
        loadListener = listener;
    }

    /** Click on the error view. */
    public void setRetryListener(View.OnClickListener listener)
    {
        errorView.setOnClickListener(listener);
    }

    /** Click on the empty view. */
    public void setEmptyClickListener(View.OnClickListener listener)
    {
        emptyView.setOnClickListener(listener);
    }

    public void setEmptyText(int textRes)
    {
        emptyText.setText(textRes);
    }

    public void setEmptyIcon(int iconRes)
    {
        emptyIcon.setImageResource(iconRes);
        emptyIcon.setVisibility(View.VISIBLE);
    }

    /** With the empty view off, an empty list shows the (empty) content instead. */
    public void setEmptyEnabled(boolean enabled)
    {
        emptyEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing)
    {
        refreshLayout.setRefreshing(refreshing);
    }

    /** Ends a page-1 load: the next load-more asks for page 2 again. */
    public void finishRefresh()
    {
        refreshLayout.setRefreshing(false);
        reset();
    }

    public void finishLoadMore()
    {
        loadingMore = false;
    }

    /** Back to page 1 with load-more on again when this list pages. */
    public void reset()
    {
        page = 1;
        loadingMore = false;
        if (pagedList)
        {
            loadMoreEnabled = true;
        }
        updateFooter();
    }

    /** Nothing (more) to show: the empty view for an empty list, else the no-more footer. */
    public void showNoMore()
    {
        loadMoreEnabled = false;
        loadingMore = false;
        updateFooter();
        if (getDataCount() == 0)
        {
            showEmpty();
        }
        else
        {
            showContent();
        }
    }

    public void showLoading()
    {
        runOnMain(new ShowLoadingRunnable(this));
    }

    public void showContent()
    {
        runOnMain(new ShowContentRunnable(this));
    }

    public void showEmpty()
    {
        runOnMain(emptyEnabled ? new ShowEmptyRunnable(this) : new ShowContentRunnable(this));
    }

    public void showError()
    {
        runOnMain(new ShowErrorRunnable(this));
    }

    public void hideAll()
    {
        runOnMain(new HideAllRunnable(this));
    }

    /** True while the loading view shows. */
    public boolean isShowing()
    {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    private void runOnMain(Runnable runnable)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run();
        }
        else
        {
            handler.post(runnable);
        }
    }

    private int getDataCount()
    {
        if (adapter instanceof HeaderFooterAdapter)
        {
            return ((HeaderFooterAdapter) adapter).getDataCount();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void updateFooter()
    {
        setFooter(loadMoreEnabled ? footerView : noMoreView);
    }

    private void setFooter(View view)
    {
        if (adapter instanceof HeaderFooterAdapter)
        {
            HeaderFooterAdapter footerAdapter = (HeaderFooterAdapter) adapter;
            if (footerAdapter.footerView != view)
            {
                footerAdapter.setFooterView(view);
                footerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void checkLoadMore()
    {
        if (!loadMoreEnabled || loadingMore || loadListener == null || adapter == null || getDataCount() == 0)
        {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean atEnd;
        if (layoutManager instanceof LinearLayoutManager)
        {
            atEnd = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
        }
        else
        {
            atEnd = !recyclerView.canScrollVertically(1);
        }
        if (atEnd)
        {
            loadingMore = true;
            page++;
            loadListener.onPageChange(page);
        }
    }
}
