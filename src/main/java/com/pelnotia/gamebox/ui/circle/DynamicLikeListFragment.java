/*
 * Pages through the list of users who liked one post, fetching each page from
 * CirclePublish/getLikeList with the post id taken from the fragment arguments. The base list
 * fragment drives paging through createRequest and requestData and draws rows with bindItem. Bus
 * events keep the list current: a like change reloads it, and a post switch replaces the id before
 * reloading. The RecyclerView is captured in onHelperCreated so the hosting page can get it
 * through getScrollableView.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.LikeInfo;
import com.pelnotia.gamebox.event.CircleEvent;
import com.pelnotia.gamebox.view.ViewProvider;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 动态点赞列表
 */
public class DynamicLikeListFragment extends SimpleListFragment<LikeInfo> implements ViewProvider {

    private RecyclerView recyclerView;
    private int publishId;

    /**
     * An empty list gets a full onRefresh; a list that already holds rows uses refreshData
     * instead.
     */
    private void reloadList() {
        if (adapter.getDataCount() == 0) {
            onRefresh();
        } else {
            refreshData();
        }
    }

    /**
     * The id is stored under "dynamicId" and read back in onCreate, where a missing key gives -1.
     */
    public static DynamicLikeListFragment newInstance(int dynamicId) {
        Bundle args = new Bundle();
        args.putInt("dynamicId", dynamicId);
        DynamicLikeListFragment fragment = new DynamicLikeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<LikeInfo> requestData(int requestId, HttpResponse response, okhttp3.Call callback) {
        return response.parseDataList(LikeInfo.class);
    }

    @Override
    protected int createRequest(int page, HttpRequest helper) {
        helper.setPath("CirclePublish/getLikeList");
        helper.setRequestId(1104);
        helper.setMethod(0);
        helper.addParam("page", page);
        helper.addParam("publish_id", publishId);
        helper.execute(this);
        // The returned id matches the one set on the request, so responses can be paired with this
        // list.
        return 1104;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            publishId = getArguments().getInt("dynamicId", -1);
        }
        EventBusUtils.register(this);
    }

    @Subscribe
    public void handleCircleEvent(CircleEvent event) {
        switch (event.code) {
            case 4107:

                reloadList();
                break;
            case 4112:

                // Event 4112 carries the new post id from DynamicDetailActivity.onNewIntent; -1
                // stops without a reload, though publishId keeps that value.
                publishId = (int) event.getData();
                if (-1 == publishId) {
                    return;
                }
                reloadList();
                break;
        }
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_dynamic_like;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onHelperCreated(EmptyStateConfig helper) {
        helper.setEmptyEnabled(false);
        // getScrollableView returns null until this callback has run.
        recyclerView = helper.getRecyclerView();

        helper.setEmptyText(R.string.tip_empty_like);
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, LikeInfo item, int position) {
        VImageView img_head = holder.findView(R.id.img_head);
        img_head.loadUrl(item.head_img);
        img_head.setOnClickListener(new LikeItemClickListener(this, item));

        holder.bindView(R.id.tv_user_name, item.nickname);
        // An empty signature falls back to the tip_no_set_signature resource id.
        holder.bindView(R.id.tv_signature, AppUtils.isNotEmpty(item.signature) ? item.signature : Integer.valueOf(R.string.tip_no_set_signature));

        // The divider is hidden only on the last row of a list shorter than pageSize. For example,
        // with pageSize 10 and 3 rows the third row hides its line, while a full page of 10 keeps
        // every line.
        if (adapter.getDataCount() >= pageSize || position != adapter.getDataCount() - 1) {
            holder.findView(R.id.view_line).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.view_line).setVisibility(View.INVISIBLE);
        }
    }
}
