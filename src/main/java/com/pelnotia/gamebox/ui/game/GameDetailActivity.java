/*
 * Shows one game's detail screen, opened through start with a game id. onCreate rejects ids below
 * 1, then builds a two-tab pager (info and comments) inside a scrollable header layout and
 * requests the detail as request 1028. That response fills the header and the info tab, or closes
 * the screen when it cannot be parsed. The collect icon sends request 1023 with the opposite of
 * the current state and flips is_collect only after success; share builds a ShareFragment from the
 * loaded detail. detail stays null until 1028 succeeds, and the share and collect handlers do
 * nothing until then.
 */
package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.GameDetailInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.common.ShareFragment;
import com.pelnotia.gamebox.view.DownloadButton;
import com.pelnotia.gamebox.view.ViewProvider;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.ScrollableLayout;

/**
 * 游戏详情页
 */
public class GameDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    ImageView shareButton;
    /**
     * Disabled while a collect request is pending and enabled again by its success or failure, so
     * repeated taps send no second request.
     */
    ImageView collectButton;

    private ShareFragment shareFragment;

    GameDetailInfo detail;

    View titleBg;
    TextView titleView;
    ImageView backButton;
    /**
     * Read by updateCollectIcon, which uses the orange icon only when this is exactly 1.0f.
     */
    float scrollRatio;

    private GameDetailInfoFragment infoFragment;
    private GameDetailCommentFragment commentFragment;
    private ViewPager viewPager;

    private DownloadButton downloadButton;

    /**
     * Position 0 is the info page and position 1 the comment page; titles are added in the same
     * order.
     */
    private List<Fragment> fragments = new ArrayList<>(2);

    public static void start(int gameId) {
        Bundle bundle = new Bundle();
        // Stored under "gameId", the key onCreate reads back.
        bundle.putInt("gameId", gameId);
        AppUtils.startTopActivity(GameDetailActivity.class, bundle);
    }

    private void requestDetail(int gameId) {
        HttpRequest request = getLoadingHelper();
        request.setPath("game/get_game_detail");
        // Id 1028 selects the branch in onSuccess that parses and binds the detail.
        request.setRequestId(1028);
        request.setLoadingView(showLoading());
        request.addParam("is_no_login", 1);
        request.addParam("game_id", gameId);
        request.execute(this);
    }

    private void initViews(int gameId) {
        backButton = (ImageView) setOnClick(R.id.iv_back, this);
        shareButton = (ImageView) setOnClick(R.id.iv_share, this);
        collectButton = (ImageView) setOnClick(R.id.iv_collect, this);

        // 返回，标题，下载按钮
        titleBg = findView(R.id.title_bg);
        titleView = (TextView) findView(R.id.tv_title);
        downloadButton = (DownloadButton) findView(R.id.dbtn_download);

        // tab，ViewPager
        ScrollableLayout scrollableLayout = (ScrollableLayout) findView(R.id.scrollable_layout);
        scrollableLayout.addOnScrollChangedListener(new GameDetailScrollListener(this));
        // Posted, so it runs on a later pass of the UI thread rather than during onCreate.
        scrollableLayout.post(new HeaderHeightRunnable(this, scrollableLayout));
        scrollableLayout.setCanScrollVerticallyDelegate(new ScrollableChildListener(this));
        viewPager = (ViewPager) findView(R.id.viewpager);
        SmartTabLayout tabLayout = (SmartTabLayout) findView(R.id.smart_tab);
        // 初始化fragments, titles
        List<String> titles = new ArrayList<>(2);
        infoFragment = new GameDetailInfoFragment();
        commentFragment = GameDetailCommentFragment.newInstance(gameId);
        commentFragment.setScrollableLayout(scrollableLayout);
        fragments.add(infoFragment);
        fragments.add(commentFragment);
        titles.add(getString(R.string.detail));
        titles.add(getString(R.string.comment));
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Only called after a non-null detail is parsed, so its fields are read without checks.
     */
    private void bindDetail() {
        // 标题
        setViewData(R.id.tv_title, detail.game_name);
        // 封面
        setViewData(R.id.iv_cover, detail.detail_cover);
        // 图标
        setViewData(R.id.iv_icon, detail.icon);
        // 游戏名称
        setViewData(R.id.tv_game_name, detail.game_name);
        // 开发商
        if (AppUtils.isEmpty(detail.dev_name)) {
            // An empty developer name hides the line instead of showing the template with nothing
            // in it.
            hideView(R.id.tv_maker);
        } else {
            setViewData(R.id.tv_maker, getString(R.string.dev_name_x, detail.dev_name));
        }
        // 下载数
        setViewData(R.id.tv_down_num, getString(R.string.down_num_x, detail.dow_num));
        // 评分
        setViewData(R.id.tv_game_score, detail.game_score);
        // 来源
        setViewData(R.id.tv_from, detail.from);

        // 下载
        downloadButton.bindGameInfo(detail);
        // 收藏
        updateCollectIcon();

        // info
        if (infoFragment != null) {
            infoFragment.bindPicPanel(findView(R.id.box_big_pic));
            infoFragment.bindDetail(detail);
        }
    }

    /**
     * Returns the scrollable view the current page provides through ViewProvider, or else the
     * page's root view. With the comment tab selected, it comes from the comment fragment.
     */
    final View getCurrentView() {
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof ViewProvider) {
            return ((ViewProvider) fragment).getScrollableView();
        }
        return fragment.getView();
    }

    /**
     * A collected game always gets the collected icon; otherwise scrollRatio decides. For example,
     * is_collect 0 with scrollRatio 1.0f gives the orange icon, and with 0.5f the plain one.
     */
    private void updateCollectIcon() {
        if (detail.is_collect == 1) {
            collectButton.setImageResource(R.drawable.ic_collected);
        } else if (scrollRatio == 1.0f) {
            collectButton.setImageResource(R.drawable.ic_collect_orange);
        } else {
            collectButton.setImageResource(R.drawable.ic_collect);
        }
    }

    @Override
    public void onBackPressed() {
        // The info page may consume the back press; the activity handles it only when the page
        // does not.
        if (infoFragment != null && infoFragment.interceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_share:
                if (detail == null) return;
                // Built on the first tap from the loaded detail and reused for later taps.
                if (shareFragment == null) {
                    ShareFragment.ShareBuilder shareBuilder = ShareFragment.builder();
                    shareBuilder.setShareType(4);
                    shareBuilder.setUrl(detail.share_url);
                    shareBuilder.setTitle(detail.game_name);
                    shareBuilder.setText(detail.introduction);
                    shareBuilder.setImageUrl(detail.icon);
                    shareFragment = shareBuilder.build();
                    shareFragment.setCallback(new GameShareCallback(this));
                }
                shareFragment.showSelf();
                break;

            case R.id.iv_collect:
                // A true result is handled as the not-logged-in case: a toast is shown and no
                // request is sent.
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                if (detail == null) return;
                collectButton.setEnabled(false);

                HttpRequest request = getLoadingHelper();
                request.setPath("game/collect_game");
                request.setRequestId(1023);
                request.setAutoShowView(false);
                request.addParam("game_id", detail.id);
                // Sends the opposite state: a collected game (1) sends 0, and any other value
                // sends 1.
                request.addParam("status", detail.is_collect == 1 ? 0 : 1);
                request.execute(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_game_detail);
        tintStatusBar(-1);
        int gameId = getIntent().getIntExtra("gameId", -1);
        // The -1 default for a missing extra, and 0, both fail this check.
        if (gameId <= 0) {
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
            return;
        }
        // Views are set up before the request, because the detail response binds into them.
        initViews(gameId);
        requestDetail(gameId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // currentFragment starts null, so the first page change only shows the new page.
        if (currentFragment != null) currentFragment.onPageLeft();
        if (fragments != null) {
            currentFragment = (BaseFragment) fragments.get(position);
            currentFragment.onPageShown();
        }
    }

    private BaseFragment currentFragment;

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        if (1023 == requestId) {
            collectButton.setEnabled(true);
            // detail is non-null here because the collect request is only sent once it is loaded.
            // The local flag flips only after the server accepts the change, and only collecting
            // shows a toast.
            if (detail.is_collect == 1) {
                detail.is_collect = 0;
            } else {
                detail.is_collect = 1;
                Toaster.showMessageRes(R.string.collecte_success);
            }
            updateCollectIcon();
        } else if (1028 == requestId) {
            this.detail = response.parseData(GameDetailInfo.class);
            if (detail != null) {
                bindDetail();
            } else { // 数据格式错误
                Toaster.showMessageRes(R.string.tip_data_error);
                finish();
            }
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception error) {
        super.onFailure(requestId, response, callback, error);
        if (1023 == requestId) {
            // Only the button is restored; is_collect and the icon keep their previous state.
            collectButton.setEnabled(true);
        }
    }
}
