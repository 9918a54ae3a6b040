/*
 * Shows the signed-in user's circle feed together with a collapsible, horizontally scrolling strip
 * of recently visited circles. Two request ids share one callback: 1073 fills the visited strip
 * and 1094 pages the feed, which the base class binds after requestData has prepended the hot post
 * on page one. Pull-to-refresh, the empty box click and event bus messages all lead into onRefresh
 * or requestVisitedList. The refresh header is ended on first-page success, on feed failure, and
 * on a refresh made while the user id is 0.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AnimationUtils2;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleDynamicInfo;
import com.pelnotia.gamebox.bean.CircleInfo;
import com.pelnotia.gamebox.ui.adapter.CircleAdapter;
import com.pelnotia.gamebox.login.UserManager;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子列表
 */
public class MyCircleFragment extends CircleDynamicListFragment implements View.OnClickListener, SpringView.OnFreshListener {
    /**
     * Backing list given to visitedAdapter; it is cleared and refilled in place and never
     * replaced, so the adapter keeps reading the same instance.
     */
    List<CircleInfo> circleList = new ArrayList<>();
    private RelativeLayout visitedListLayout;
    private TextView recentlyVisitedText;

    private RecyclerView visitedRecycler;
    private CircleAdapter visitedAdapter;
    private SpringView springView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
    }

    /**
     * With user id 0 no request is sent, so the empty state is shown and the header is stopped
     * here at once. Otherwise both the visited strip and the feed reload.
     */
    @Override
    public void onRefresh() {
        if (UserManager.getUserId() == 0) {
            helper.showEmpty();
            springView.onFinishFreshAndLoad();
        } else {
            requestVisitedList();
            loadData(false);
        }
    }

    @Override
    public void onLoadmore() {

    }

    /**
     * Codes 2, 4105 and 4110 show loading and call springView.callFresh(). Codes 4097, 4098, 4100, 4103
     * and 4104 reload only the visited list. Code 3 clears that list. Other codes are ignored.
     */
    @Subscribe
    public void handleCircleEvent(EventMessage eventMessage) {
        switch (eventMessage.code) {
            case 2:
            case 4105:
            case 4110:
                helper.showLoading();
                springView.callFresh();
                break;

            case 4097:
            case 4098:
            case 4100:
            case 4103:
            case 4104:
                requestVisitedList();
                break;

            case 3:
                resetVisited();
                break;
        }
    }

    @Override
    protected void readCircleIdArgument() {

    }

    /**
     * 初始最经常访问列表
     */
    private void initRecycler() {
        visitedRecycler = findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        visitedRecycler.setLayoutManager(manager);
        visitedAdapter = new CircleAdapter();
        // Because the adapter holds circleList itself, updateVisitedList and resetVisited only
        // need notifyDataSetChanged after changing it.
        visitedAdapter.setItems(circleList);
        visitedAdapter.setOnItemClickListener(new MyCircleItemClickListener(this));
        visitedRecycler.setAdapter(visitedAdapter);
    }

    /**
     * Asks circle/lists for the user's circles ordered by visits (type 4). The reply arrives in
     * onSuccess or onFailure under id 1073.
     */
    private void requestVisitedList() {
        HttpRequest request = getLoadingHelper();
        request.setPath("circle/lists");
        request.setRequestId(1073);
        request.addParam("type", 4);
        request.addParam("orderby", "visit");
        request.execute(this);
    }

    /**
     * Returns the strip to its collapsed look: empty state, cleared list, down arrow back on the
     * toggle text, panel hidden. The list is only cleared once initRecycler has created the
     * adapter.
     */
    private void resetVisited() {
        helper.showEmpty();
        if (null != visitedAdapter) {
            circleList.clear();
            visitedAdapter.notifyDataSetChanged();
        }
        recentlyVisitedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gray_arrow_down, 0);
        visitedListLayout.setVisibility(View.GONE);
    }

    /**
     * Parses the page from data.data. On page 1 only, data.hot_publish, when present, is flagged
     * isHot and inserted at index 0. A 10-item first page therefore becomes 11 items with the hot
     * post first.
     */
    @Override
    protected List<CircleDynamicInfo> requestData(int requestId, HttpResponse response, okhttp3.Call callback) {
        List<CircleDynamicInfo> list = response.parseList("data.data", CircleDynamicInfo.class);
        if (1 == page) {
            CircleDynamicInfo hotDynamic = response.parseObject(CircleDynamicInfo.class, "data.hot_publish");
            if (null != hotDynamic) {
                hotDynamic.isHot = true;
                list.add(0, hotDynamic);
            }

        }
        return list;
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        super.onHelperCreated(config);
        // The built-in empty view is turned off, and retry clicks come to this fragment's onClick.
        config.setEmptyEnabled(false);
        config.setRetryListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recently visited text opens the strip and img_pack_up closes it; both clicks go to
        // onClick.
        recentlyVisitedText = setOnClick(R.id.tv_circle_recently_visited, this);
        visitedListLayout = findView(R.id.rl_visited_list);
        setOnClick(R.id.img_pack_up, this);
        initRecycler();

        springView = findView(R.id.springview);
        springView.setEnableHeader(true);
        springView.setHeader(new DefaultHeader(getContext(), R.drawable.default_loading, R.drawable.arrow));
        springView.setListener(this);
        // The visited strip is requested once on view creation, separately from the feed's first
        // page.
        requestVisitedList();
    }

    /**
     * circleInfos must be non-null; onSuccess checks this before calling.
     */
    private void updateVisitedList(List<CircleInfo> circleInfos) {
        circleList.clear();
        circleList.addAll(circleInfos);
        visitedAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_my_circle;
    }

    @Override
    protected void bindOptionsButton(HeaderFooterAdapter.ViewHolder holder, CircleDynamicInfo data, int position) {
        // Only the item that requestData prepends on page 1 carries isHot. The else branch resets
        // recycled holders that showed the badge before.
        if (data.isHot) {
            holder.findView(R.id.img_hot).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.img_hot).setVisibility(View.GONE);
        }

        final ImageView view = (ImageView) holder.findView(R.id.img_options);
        view.setVisibility(View.VISIBLE);
        view.setTag(position);
        view.setOnClickListener(new MyCircleImageClickListener(this, view));
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        if (UserManager.isLoggedIn()) {
            if (page == 1) {
                requestVisitedList();
            }
            request.setPath("CirclePublish/getQzPublish");
            request.setRequestId(1094);
            request.addParam("page", page);
            request.setMethod(0);
            request.execute(this);
        }
        return 1094;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        switch (requestId) {
            case 1073: // 最近访问圈子
                List<CircleInfo> circles = response.parseDataList(CircleInfo.class);
                // A missing or empty list hides the row and shows the empty text rather than
                // leaving old circles visible.
                if (circles == null || circles.size() == 0) {
                    visitedRecycler.setVisibility(View.GONE);
                    showView(R.id.tv_recently_visited_empty);
                    return;
                }
                visitedRecycler.setVisibility(View.VISIBLE);
                hideView(R.id.tv_recently_visited_empty);
                updateVisitedList(circles);
                return;

            default:
                // First-page success shows content and calls springView.onFinishFreshAndLoad() before the base class
                // binds the page.
                if (page == 1) {
                    helper.showContent();
                    springView.onFinishFreshAndLoad();
                }
                super.onSuccess(requestId, response, callback);
                return;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception e) {
        // Visited-list failures collapse the strip. Feed failures show the empty state and end the
        // header. Other ids are ignored.
        if (1073 == requestId) {
            resetVisited();
        } else if (1094 == requestId) {
            helper.showEmpty();
            springView.onFinishFreshAndLoad();
        }
    }

    /**
     * When checkLoginOrRedirect returns true it only shows the not-logged-in tip and does not open
     * the circle.
     */
    final void openCircleHome(int circleId) {
        if (UserManager.checkLoginOrRedirect()) {
            Toaster.showMessageRes(R.string.tip_unlogin);
            return;
        }
        CircleHomePageActivity.start(circleId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_circle_recently_visited:
                // Acts only while the panel is hidden; closing goes through img_pack_up. Opening
                // removes the arrow and slides the panel in over 500 ms.
                if (View.GONE == visitedListLayout.getVisibility()) {
                    if (UserManager.checkLoginOrRedirect()) {
                        Toaster.showMessageRes(R.string.tip_unlogin);
                        return;
                    }
                    recentlyVisitedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    AnimationUtils2.show(visitedListLayout, R.anim.slide_top_in, 500);
                }
                break;

            case R.id.img_pack_up:
                recentlyVisitedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gray_arrow_down, 0);
                AnimationUtils2.hide(visitedListLayout, R.anim.slide_top_out, 500, null);
                break;

            // The empty box retries through onRefresh after the same login check.
            case R.id.box_empty:
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                onRefresh();
                break;
        }
    }

}
