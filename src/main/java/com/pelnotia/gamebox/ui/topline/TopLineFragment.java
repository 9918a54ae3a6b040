/*
 * Headline home screen with a tab strip, a pager that has one list page per subscribed channel, a
 * channel-management popup and a search button. Request 1063 loads the channels into allChannels
 * and subscribedChannels, each led by a local recommend tab, and then the pager is rebuilt. When
 * the popup closes, the isSubscribe flags become a new subscribedChannels list that is sent as
 * request 1064; if that fails, the list is restored from previousSubscribed. The pager adapter
 * holds the same subscribedChannels object, so that list is only changed in place. Reconnecting to
 * the network reloads the channels.
 */
package com.pelnotia.gamebox.ui.topline;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import okhttp3.Call;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.ChannelTabInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.service.NetworkStateReceiver;
import com.pelnotia.gamebox.ui.topline.channel.popup.ChannelPopup;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条
 */
public class TopLineFragment extends BaseFragment implements ChannelPopup.ChannelPopupListener, NetworkStateReceiver.NetworkStateListener, ViewPager.OnPageChangeListener {
    /**
     * Local entry with id -1 that addRecommendTab and parseChannels put first in both lists. Its
     * id keeps it out of the ids sent to the server. TopLineListFragment recognises it by its
     * name.
     */
    private ChannelTabInfo recommendTab;  //推荐节点
    /**
     * Set by onChannelChanged while a save is pending and applied by refreshPages; -1 means there
     * is no pending page.
     */
    private int pendingPage = -1;  //在弹出框中请求完成处理前，需要预判放回的页
    private List<ChannelTabInfo> subscribedChannels = new ArrayList<>();  //当前订阅channel列表
    private List<ChannelTabInfo> previousSubscribed = new ArrayList<>();  //保存手工改变订阅列表前的channel列表
    private List<ChannelTabInfo> allChannels = new ArrayList<>();  //全部channel列表

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ChannelPagerAdapter pagerAdapter;  //pager适配器
    private BaseFragment currentFragment;  //上一个展示的fragment


    @Override
    protected int getLayoutId() {
        return R.layout.frag_top_line;
    }

    //添加推荐节点
    private void addRecommendTab() {
        recommendTab = new ChannelTabInfo();
        recommendTab.id = -1;
        recommendTab.diff = 1;
        recommendTab.name = getString(R.string.recommend);
        recommendTab.isSubscribe = 1;
        subscribedChannels.add(recommendTab);
        allChannels.add(recommendTab);
    }

    //初始化界面
    private void initViews() {
        tabLayout = (SmartTabLayout) findView(R.id.smart_tab);
        viewPager = (ViewPager) findView(R.id.viewpager);
        // The adapter keeps this list object, so changes made in place to subscribedChannels reach
        // it on notifyDataSetChanged.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), subscribedChannels);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so nearby pages are not
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setViewPager(viewPager);

        // 弹出管理面板
        ChannelPopup popup = new ChannelPopup(getContext(), this, findView(R.id.status_bar), this);
        popup.bindToggleView(findView(R.id.img_manage));

        // 搜索
        setOnClick(R.id.img_search, new SearchClickListener(this));

        //加载数据
        loadChannelTypes();
    }

    //同步订阅状态
    private void syncSubscribeState() {
        // Only sets flags and never clears them. onFailure therefore resets every flag before
        // calling it. Entries are matched by id because the two server lists hold separate
        // objects; for example, id 7 in both lists marks the allChannels entry.
        if (allChannels == null || allChannels.size() == 0 || subscribedChannels == null || subscribedChannels.size() == 0) {
            return;
        }

        int subCount = subscribedChannels.size();
        for (int i = 0; i < subCount; i++) {
            subscribedChannels.get(i).isSubscribe = 1;
        }

        int totalCount = allChannels.size();
        for (int i = 0; i < totalCount; i++) {
            for (ChannelTabInfo item : subscribedChannels) {
                if (allChannels.get(i).id == item.id) {
                    allChannels.get(i).isSubscribe = 1;
                }
            }
        }
    }

    //更新展示界面
    private void refreshPages() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            // The tab strip is bound to the pager again after the notify, so the tabs match the
            // rebuilt pages.
            tabLayout.setViewPager(viewPager);
        }
        // Applied after the rebuild so that the target index exists among the new pages.
        if (pendingPage != -1) {
            viewPager.setCurrentItem(pendingPage);
            pendingPage = -1;
        }
    }

    //保存订阅前先备份到 previousSubscribed, 一旦请求失败，则执行 rollback 操作
    private void saveSubscribedChannels() {
        // Rebuilds subscribedChannels from the isSubscribe flags in allChannels order. Ids are
        // joined with commas, e.g. ids 3 and 7 give "3,7". If only the recommend tab is
        // subscribed, nothing is sent and the pages are rebuilt at once.
        if (allChannels == null || allChannels.size() == 0 || subscribedChannels == null) {
            return;
        }
        //先将原始数据备份
        previousSubscribed.clear();
        // The copy must be taken before the clear below, because onFailure restores
        // subscribedChannels from it.
        previousSubscribed.addAll(subscribedChannels);

        //进行最新数据的保存
        subscribedChannels.clear();
        StringBuilder builder = new StringBuilder();

        for (ChannelTabInfo node : allChannels) {
            if (1 == node.isSubscribe) {
                subscribedChannels.add(node);
                //剔除我们默认添加的 推荐
                int userId = node.id;
                if (-1 != userId) {
                    builder.append(node.id).append(",");
                }
            }
        }

        if (builder.length() != 0) {
            String userType = builder.toString().substring(0, builder.length() - 1);
            saveUserTypes(userType);
        } else {
            refreshPages();
        }
    }

    //保存用户选择分类
    private void saveUserTypes(String userType) {
        // Pages are refreshed on a successful 1064 response; without a login the pager is
        // rebuilt here at once.
        if (!UserManager.isLoggedIn()) {
            refreshPages();
            return;
        }
        HttpRequest request = getLoadingHelper();
        request.setPath("headline/getUserTypes");
        request.setRequestId(1064);
        request.addParam("userTypes", userType);
        request.setLoadingView(getLoadingView());
        request.execute(this);
    }

    @Override
    public void onDestroy() {
        NetworkStateReceiver.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFullHeight(findView(R.id.status_bar));
        NetworkStateReceiver.registerListener(this);
        // Must run before initViews, because the pager adapter is created from subscribedChannels
        // there and does not keep an empty list.
        addRecommendTab();
        initViews();
    }

    /**
     * Page change listener
     */

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The page left behind gets onPageLeft and the new page gets onPageShown. The list
     * fragment loads its data lazily in onPageShown.
     */
    @Override
    public void onPageSelected(int position) {
        if (currentFragment != null) {
            currentFragment.onPageLeft();
        }

        // getItem returns the fragment stored in the adapter and does not create a new one.
        currentFragment = (BaseFragment) pagerAdapter.getItem(position);
        currentFragment.onPageShown();
    }

    @Override
    public void onPanelDismissed() {
        // 保存订阅关系
        saveSubscribedChannels();
    }

    /**
     * Returns the live list, not a copy. The isSubscribe flags that callers set on its entries
     * decide what saveSubscribedChannels keeps.
     */
    public List<ChannelTabInfo> getAllChannels() {
        return allChannels;
    }

    /**
     * 获取频道类型列表
     */
    public void loadChannelTypes() {
        HttpRequest request = getLoadingHelper();
        request.setPath("headline/getTypes");
        request.setRequestId(1063);
        request.execute(this);
    }

    @Override
    public void onChannelChanged(boolean isUpdated, int toIndex) {
        // With no change, the chosen page is shown at once. With a change, the index waits in
        // pendingPage until the pages are rebuilt, since the current pages may not match it.
        if (!isUpdated) {
            viewPager.setCurrentItem(toIndex);
        } else {
            this.pendingPage = toIndex;
        }
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call requestCallback) {
        super.onSuccess(requestId, response, requestCallback);
        switch (requestId) {
            case 1063:
                // Both lists come from the same response: data.allTypes becomes allList and
                // data.userId becomes subscribedList.
                List<ChannelTabInfo> allList = response.parseList("data.allTypes", ChannelTabInfo.class);
                List<ChannelTabInfo> subscribedList = response.parseList("data.userId", ChannelTabInfo.class);
                parseChannels(allList, subscribedList);
                break;
            case 1064:
                // The new subscription list is already in place, so a successful save only
                // rebuilds the pages.
                refreshPages();
                break;
        }
    }

    //分析频道分类信息
    private void parseChannels(List<ChannelTabInfo> allList, List<ChannelTabInfo> subscribedList) {
        // 使用预先配置好的推荐节点
        allChannels.clear();
        // The lists are cleared in place because the adapter shares subscribedChannels, and the
        // recommend tab goes back first in each.
        allChannels.add(recommendTab);
        allChannels.addAll(allList);

        subscribedChannels.clear();
        subscribedChannels.add(recommendTab);
        subscribedChannels.addAll(subscribedList);
        syncSubscribeState();

        refreshPages();
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call requestCallback, Exception e) {
        // Only a failed save is rolled back. subscribedChannels gets the saved copy, all flags are
        // cleared and set again from it, and the pending page is dropped. The pager is not rebuilt
        // here.
        if (1064 == requestId) {
            if (subscribedChannels != null) {
                subscribedChannels.clear();
                subscribedChannels.addAll(previousSubscribed);
                for (ChannelTabInfo node : allChannels) {
                    node.isSubscribe = 0;
                }
                syncSubscribeState();
            }
            pendingPage = -1;
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // A reconnect loads the channels again; on success both lists are replaced and the pages
        // rebuilt.
        if (isConnected) {
            loadChannelTypes();
        }
    }

}
