/*
 * Home screen that hosts five tab fragments in a ViewPager kept in step with a CheckGroup of tabs.
 * On creation it requests user info and schedules the first-login and real-name reward popups. It
 * also registers package, connectivity and date-change receivers, initialises the push SDK and
 * subscribes to EventBus; onDestroy undoes these registrations. Responses for actions 1133 and
 * 1138 either show a reward or mark it handled in UserPrefs, which stops the schedulers from
 * posting again. A second back press within two seconds stops DownloadService and exits.
 */
package com.pelnotia.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.widget.CompoundButton;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.lifecycle.ActivityLifecycleTracker;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.GsonUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.view.CheckGroup;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.opensdk.EntryActivity;
import com.pelnotia.gamebox.config.UserPrefs;
import com.pelnotia.gamebox.service.DateChangeReceiver;
import com.pelnotia.gamebox.service.DownloadService;
import com.pelnotia.gamebox.service.InstalledReceiver;
import com.pelnotia.gamebox.service.NetworkStateReceiver;
import com.pelnotia.gamebox.third.GTPushService;
import com.pelnotia.gamebox.third.GTService;
import com.pelnotia.gamebox.ui.circle.CircleFragment;
import com.pelnotia.gamebox.ui.coin.CoinFragment;
import com.pelnotia.gamebox.ui.dialog.FirstLoginRewardDialog;
import com.pelnotia.gamebox.ui.game.GameAreaFragment;
import com.pelnotia.gamebox.ui.topline.TopLineFragment;
import com.pelnotia.gamebox.ui.user.MineFragment;
import com.igexin.sdk.PushManager;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements CheckGroup.CheckedChangeListener, NetworkStateReceiver.NetworkStateListener {
    private NetworkStateReceiver networkReceiver;
    private DateChangeReceiver dateChangeReceiver;
    BaseFragment currentFragment;
    /**
     * Time of the last back press that only showed the exit tip; it is 0 until the first press.
     */
    private long lastBackPressTime;
    private ViewPager viewPager;
    CheckGroup tabGroup;
    private InstalledReceiver installedReceiver;
    /**
     * Filled once by createFragments; its order is the page order, which onResume relies on when
     * it indexes by the current item.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Maps a tab button's view id to its page index; SparseIntArray.get returns 0 for an unknown
     * id.
     */
    private SparseIntArray tabIdMap = new MainTabIdMap(this, 4);

    /**
     * 安排首次登录奖励，奖励已领取就不会执行
     */
    private void scheduleFirstLoginReward() {
        // Skipped when logged out, before the pager exists, or once the reward is marked;
        // otherwise the request is posted on the pager's handler 500 ms later.
        if (!UserManager.isLoggedIn() || viewPager == null || UserPrefs.getInstance().isFirstLoginRewarded()) {
            return;
        }
        viewPager.postDelayed(new GetPrizeRunnable(this), 500);
    }

    private void initViewPager() {
        // The tab to open comes from the showTab extra, defaulting to page 2.
        int tabIndex = getIntent().getIntExtra("showTab", 2);
        viewPager = (ViewPager) findView(R.id.vp_content);
        tabGroup = (CheckGroup) findView(R.id.rg_tabs);
        tabGroup.setOnCheckedChangeListener(this);
        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(createFragments());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (5), so every fragment stays alive while tabs switch.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setCurrentItem(tabIndex);
        // The tab is checked after the page is selected to keep both in step; if this notifies
        // onCheckedChanged, that finds the page already current and does nothing.
        tabGroup.checkAt(tabIndex);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
    }

    private void registerReceivers() {
        // 注册安装/卸载应用广播接收器
        installedReceiver = new InstalledReceiver();
        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        installFilter.addDataScheme("package");
        registerReceiver(installedReceiver, installFilter);

        networkReceiver = new NetworkStateReceiver();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkFilter);
        // 注册网络状态监听，网络恢复时请求用户信息
        NetworkStateReceiver.registerListener(this);

        dateChangeReceiver = new DateChangeReceiver();
        IntentFilter dateFilter = new IntentFilter();
        dateFilter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(dateChangeReceiver, dateFilter);
    }

    /**
     * 安排实名认证奖励弹窗，奖励已领取就不会执行
     */
    private void scheduleCoinRefresh() {
        // Same guards as scheduleFirstLoginReward but with the certification flag, and a delay of
        // 60,000 ms.
        if (!UserManager.isLoggedIn() || viewPager == null || UserPrefs.getInstance().isCertificationRewarded()) {
            return;
        }
        viewPager.postDelayed(new RealNamePopRunnable(this), 60_000);
    }

    private List<Fragment> createFragments() {
        // This order fixes page indices 0 to 4; calling the method twice would append duplicates
        // to the shared list.
        fragments.add(new GameAreaFragment());
        fragments.add(new TopLineFragment());
        fragments.add(new CoinFragment());
        fragments.add(new CircleFragment());
        fragments.add(new MineFragment());
        return fragments;
    }

    @Subscribe
    public void handleUserEvent(UserEvent event) {
        // Only event code 2 schedules the reward popups again, and both schedulers still apply
        // their own guards.
        if (event.code == 2) {
            // 登录入口页面仍存在时不弹出
            if (ActivityStack.getInstance().findActivity(EntryActivity.class) != null) {
                return;
            }
            scheduleFirstLoginReward();
            scheduleCoinRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with the last press at 10,000 ms, a press at 11,500 ms (1,500 ms later) exits,
        // while a press at 12,500 ms only shows the tip again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toaster.showMessageRes(R.string.tip_click_to_exit);
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        // 按了两次返回键才退出
        stopService(new Intent(this, DownloadService.class));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores unchecks and reselection of the current page; a tap switches pages without
        // smooth scrolling.
        if (isChecked && viewPager.getCurrentItem() != tabIdMap.get(buttonView.getId())) {
            viewPager.setCurrentItem(tabIdMap.get(buttonView.getId()), false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        initStatusBar();
        initViewPager();
        UserManager.requestUserInfo();
        scheduleFirstLoginReward();
        scheduleCoinRefresh();
        registerReceivers();
        // 初始化个推SDK
        PushManager.getInstance().initialize(getApplicationContext(), GTPushService.class);
        // 注册接收个推消息的IntentService
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GTService.class);
        EventBusUtils.register(this);
        reportDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        // Everything registered in onCreate is released here, before super.onDestroy.
        unregisterReceiver(installedReceiver);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(dateChangeReceiver);
        NetworkStateReceiver.unregisterListener(this);
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies the showTab extra when an intent reaches an existing instance, defaulting to
        // page 2.
        int selectIndex = intent.getIntExtra("showTab", 2);
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(selectIndex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends page tracking for whichever fragment is current.
        if (currentFragment != null) {
            currentFragment.trackPageEnd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While currentFragment is null, it is looked up from the pager's current item and only
        // its tracking starts; otherwise onPageShown also runs.
        if (currentFragment != null) {
            currentFragment.onPageShown();
            currentFragment.trackPageStart();
            return;
        }
        if (viewPager != null) {
            currentFragment = (BaseFragment) fragments.get(viewPager.getCurrentItem());
            currentFragment.trackPageStart();
        }
    }

    public void reportDeviceInfo() {
        try {
            Map<String, String> params = new HashMap<>();
            // The device id and MAC are collected and only logged as JSON; any exception is logged
            // instead.
            params.put("device_id", DeviceConfig.getDeviceIdForGeneral(this));
            params.put("mac", DeviceConfig.getMac(this));
            LogUtils.log("umeng", GsonUtils.toJson(params));
        } catch (Exception e) {
            LogUtils.error("umeng", e);
        }
    }

    public static void start(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("showTab", index);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onSuccess(int actionId, HttpResponse response, okhttp3.Call callback) {
        // Action 1133 shows the first-login reward with data.coin (default empty) and
        // data.mineral_power (default 0), then marks it so scheduleFirstLoginReward stops posting.
        if (actionId == 1133) {
            // 奖励领取成功
            FirstLoginRewardDialog.newInstance(response.getString("data.coin", ""), response.getInt("data.mineral_power", 0)).showSelf();
            UserPrefs.getInstance().markFirstLoginRewarded();
        } else if (actionId == 1138) {
            // Action 1138 hands the response to CertificationRewardRunnable through
            // ActivityLifecycleTracker.runWhenForeground.
            ActivityLifecycleTracker.runWhenForeground(new CertificationRewardRunnable(this, response));
        }
    }

    @Override
    public void onFailure(int actionId, HttpResponse response, okhttp3.Call callback, Exception e) {
        // Server code 2818 for action 1133 and 4003 for action 1138 also mark the reward as
        // handled, so neither scheduler posts again.
        if (1133 == actionId && response.getCode() == 2818) {
            UserPrefs.getInstance().markFirstLoginRewarded();
        }
        if (1138 == actionId && response.getCode() == 4003) {
            UserPrefs.getInstance().markCertificationRewarded();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean available) {
        // Only a restored network refreshes user info; losing the network does nothing.
        if (available) {
            UserManager.requestUserInfo();
        }
    }
}
