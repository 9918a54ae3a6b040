/*
 * Builds the game area home screen by requesting the region list as request 1148. On a non-empty
 * result it creates one GameAreaListFragment tab per region, in a ViewPager bound to a
 * SmartTabLayout. One page is kept marked current, and on every page change onPageLeft goes to the
 * old page and onPageShown to the new one. An empty list or a failed request swaps the list box
 * for an error box, whose retry button repeats the region request; the search icon opens
 * SearchActivity.
 */
package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.GameAreaInfo;
import com.pelnotia.gamebox.ui.search.SearchActivity;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏专区主页
 */
public class GameAreaFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The page treated as visible: set to the first tab in setupTabs, then replaced on each
     * onPageSelected.
     */
    BaseFragment currentFragment;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept in step with titles: entry i of both comes from region i of the response.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    private void requestGameArea() {
        HttpRequest request = getLoadingHelper();
        request.setPath("GameArea/getGameRegion");
        // Id 1148 is the value onSuccess and onFailure check to recognise this response.
        request.setRequestId(1148);
        request.setMethod(0);
        request.addParam("is_no_login", 1);
        request.execute(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Order matters: the page being left gets onPageLeft and the newly selected page gets
        // onPageShown. In GameAreaListFragment that second call starts the first load.
        if (currentFragment != null) currentFragment.onPageLeft();
        currentFragment = (BaseFragment) fragments.get(position);
        currentFragment.onPageShown();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_retry:
                // Shows loading again before the region request is sent anew.
                setLoadingVisible(true);
                requestGameArea();
                break;

            case R.id.iv_search:
                SearchActivity.start(0);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_game_area;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setFullHeight(findView(R.id.status_bar));
        setOnClick(R.id.iv_search, this);
        tabLayout = (SmartTabLayout) findView(R.id.tab);
        viewPager = (ViewPager) findView(R.id.viewpager);

        setOnClick(R.id.btn_error_retry, this);

        requestGameArea();
    }

    private void setupTabs(List<GameAreaInfo> areaList) {
        int len = areaList.size();
        for (int i = 0; i < len; i++) {
            GameAreaInfo gameArea = areaList.get(i);
            titles.add(gameArea.title);
            // Index i also fixes the tab's request id in GameAreaListFragment as 1149 + i. The
            // third tab (i = 2) therefore uses 1151, apart from the other tabs and from 1148.
            GameAreaListFragment fragment = GameAreaListFragment.newInstance(i, gameArea.id, gameArea.icon);
            fragments.add(fragment);
        }
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(titles);

        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so nearby tabs keep their
        // loaded lists while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);

        tabLayout.setViewPager(viewPager);

        // onPageSelected does not fire for the starting page, so the first tab is made current
        // here. Index 0 exists because setupTabs is only reached with a non-empty list.
        currentFragment = (BaseFragment) fragments.get(0);
        viewPager.post(new AreaRefreshRunnable(this));
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        // 专区
        if (1148 == requestId) {
            List<GameAreaInfo> areaList = response.parseDataList(GameAreaInfo.class);
            // An empty or missing list is shown the same way as a failed request.
            if (AppUtils.isNotEmpty(areaList)) {
                hideView(R.id.box_error);
                showView(R.id.box_list);
                setupTabs(areaList);
            } else {
                hideView(R.id.box_list);
                showView(R.id.box_error);
            }
        }
        setLoadingVisible(false);
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception error) {
        setLoadingVisible(false);
        if (1148 == requestId) {
            hideView(R.id.box_list);
            showView(R.id.box_error);
        }
    }
}
