/*
 * Base activity that screens extend: it registers itself in ActivityStack from onCreate until
 * onDestroy and keeps a loading overlay inflated into the content root. It passes every lifecycle,
 * result, permission, save-state and back-press callback to a list of ActivityCallback helpers.
 * Each setContentView overload hands helpers the state saved in onCreate through onContentViewSet.
 * Result, permission and back-press dispatch stop at the first helper returning true, otherwise
 * the framework default runs. A lazily created HttpRequest is cancelled on destroy, and failed
 * requests show the response's network error by default.
 */
package com.pelnotia.gamebox.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.StatusBarHelper;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.lifecycle.ActivityCallback;
import com.pelnotia.gamebox.base.lifecycle.BackPressHandler;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.login.UserManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements HttpRequest.RequestListener {
    /**
     * Holds this activity so anonymous inner classes can reach it without the Outer.this form.
     */
    public BaseActivity self = this;

    private HttpRequest loadingHelper;
    protected Bundle savedState;
    protected View loadingView;
    /**
     * Helpers are dispatched in insertion order, and addHelper keeps the list free of equal
     * entries.
     */
    protected List<ActivityCallback> helpers = new ArrayList<>();
    /**
     * Set once the loading layout is inflated, so showLoading adds it to the content root at most
     * once.
     */
    private boolean loadingShown;


    protected void onInitViews() {
    }

    protected void refreshOnRestart() {
        UserManager.refreshUserIfStale();
    }

    /**
     * 按类型查找已添加的帮助类,找不到返回null
     */
    public <T extends ActivityCallback> T findHelper(Class clazz) {
        // Uses exact class equality, so a helper whose class is a subclass of clazz is not
        // matched; the cast to T is unchecked.
        for (ActivityCallback helper : helpers) {
            if (helper.getClass() == clazz) {
                return (T) helper;
            }
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered before onInitViews, so the stack already lists it while
        // subclasses build views; onDestroy removes it again.
        ActivityStack.getInstance().addActivity(this);
        this.savedState = savedInstanceState;
        // savedState is assigned first, so onInitViews in a subclass can read it.
        onInitViews();
    }

    public void setLoadingVisible(boolean visible) {
        // Hiding when no overlay is visible does nothing, so no layout is inflated just to hide
        // it.
        if (!visible && !isLoadingVisible()) {
            return;
        }

        // Views may only change on the main thread, so a call from another thread is handed to
        // runOnUiThread as a LoadingVisibilityRunnable and this call returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new LoadingVisibilityRunnable(this, visible));
            return;
        }

        // The first show inflates the overlay. showLoading can still return null when
        // AppUtils.isContextValid rejects this activity, hence the second null check.
        if (loadingView == null) {
            showLoading();
        }
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected View getLoadingView() {
        return showLoading();
    }

    public int getStatusBarHeight() {
        return UiUtils.getStatusBarHeight();
    }

    public View showLoading() {
        if (!AppUtils.isContextValid(this)) {
            return null;
        }

        // Inflation happens only on the main thread and only once. Any other call returns the
        // current loadingView, which is null if inflation has not happened yet.
        if (Looper.myLooper() == Looper.getMainLooper() && !loadingShown) {
            ViewGroup rootLayout = findView(android.R.id.content);
            // Inflated with attachToRoot false and then added as the content root's last child, so
            // it is drawn over the existing content.
            View holderView = LayoutInflater.from(this).inflate(R.layout.simple_loading, rootLayout, false);
            rootLayout.addView(holderView);

            loadingShown = true;
            return loadingView = holderView;
        }

        return loadingView;
    }

    public HttpRequest getLoadingHelper() {
        // Created on first use; onDestroy cancels its requests and drops it.
        if (loadingHelper == null) {
            loadingHelper = new HttpRequest();
        }
        return loadingHelper;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        attachHelpers();
    }

    public void tintStatusBar(int color) {
        setTransparentStatusBar(color);
        // A translucent status bar lets content draw beneath it, so the content root is padded
        // down by the status bar height to keep views clear of it.
        findView(android.R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
    }

    public boolean isLoadingVisible() {
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs after every setContentView overload, so a helper receives onContentViewSet again each
     * time the content view is replaced.
     */
    void attachHelpers() {
        for (ActivityCallback helper : helpers) {
            helper.onContentViewSet(savedState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first helper that returns true consumes the result, and super is skipped.
        for (ActivityCallback helper : helpers) {
            if (helper.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Fragments are checked from the end of the list, so later-added ones get the back press
        // first; only visible BackPressHandler fragments are asked.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment.isVisible() && fragment instanceof BackPressHandler && ((BackPressHandler) fragment).interceptBackPress()) {
                    return;
                }
            }
        }
        // Helpers are asked only after no fragment has intercepted the back press.
        for (ActivityCallback helper : helpers) {
            if (helper.interceptBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public void initStatusBar() {
        setTransparentStatusBar(0);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unregister from the event bus, destroy and drop the helpers, cancel
        // pending requests and leave ActivityStack, all before the framework teardown.
        EventBusUtils.unregister(this);
        for (ActivityCallback helper : helpers) {
            helper.onDestroy();
        }
        helpers.clear();
        if (loadingHelper != null) {
            loadingHelper.cancelAll();
            loadingHelper = null;
        }
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityCallback helper : helpers) {
            helper.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallback helper : helpers) {
            if (helper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The UiUtils size getters are called whenever the static width or height field is not yet
        // positive.
        if (UiUtils.screenWidth <= 0) {
            UiUtils.getScreenWidth();
        }
        if (UiUtils.screenHeight <= 0) {
            UiUtils.getScreenHeight();
        }
        for (ActivityCallback helper : helpers) {
            helper.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Helpers write into outState before super saves the view hierarchy into the same bundle.
        for (ActivityCallback helper : helpers) {
            helper.onSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ActivityCallback helper : helpers) {
            helper.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ActivityCallback helper : helpers) {
            helper.onStop();
        }
    }

    public void setTransparentStatusBar(int bgColor) {
        // The flag is passed as its own mask, so only FLAG_TRANSLUCENT_STATUS changes;
        // StatusBarHelper then tints the area behind the bar with bgColor (0 from initStatusBar).
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        StatusBarHelper sbh = new StatusBarHelper(this);
        sbh.setTintColor(bgColor);
        sbh.setTintEnabled(true);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        attachHelpers();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        attachHelpers();
    }

    public void addHelper(ActivityCallback helper) {
        // contains compares with equals, so adding the same helper twice is ignored.
        if (helpers.contains(helper)) {
            return;
        }
        // A DefaultActivityCallback gets a reference to this activity before it is stored.
        if (helper instanceof DefaultActivityCallback) {
            ((DefaultActivityCallback) helper).setActivity(this);
        }
        helpers.add(helper);
    }

    public <T extends View> T findView(int id) {
        return UiUtils.findView(this, id);
    }

    public void hideView(int id) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void invisibleView(int id) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void showView(int id) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setViewData(int id, Object data) {
        UiUtils.bindValue(findView(id), data);
    }

    public <T extends View> T setOnClick(int id, View.OnClickListener l) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(l);
        }
        // Returns the found view, cast unchecked to T, or null when id is absent.
        return (T) view;
    }

    /**
     * 初始化状态栏颜色
     *
     * @param view 状态栏颜色view
     */
    public void initStatusBarView(View view) {
        setTransparentStatusBar(0);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Sizes a placeholder view to the status bar height so it fills the area under the
            // translucent bar; the view must already have layout params.
            layoutParams.height = getStatusBarHeight();
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call call, Exception e) {
        // By default a failure shows the response's network error; subclasses override this for
        // request-specific handling.
        response.showNetworkError();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call call) {
    }


}
