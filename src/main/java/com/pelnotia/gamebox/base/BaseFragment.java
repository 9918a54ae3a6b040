/*
 * Base fragment that inflates the layout from getLayoutId and forwards back presses to its visible
 * child BaseFragments. It reuses the hosting BaseActivity's loading overlay when it has no loading
 * view of its own. A lazily created HttpRequest is cancelled in onDestroy, and failed requests
 * show a network error by default. Page start and end are logged and reported to the analytics SDK
 * under the simple class name.
 */
package com.pelnotia.gamebox.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.lifecycle.BackPressHandler;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseFragment extends Fragment implements BackPressHandler, HttpRequest.RequestListener {
    private HttpRequest loadingHelper;
    private View loadingView;

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        // Pending requests are cancelled before the fragment is destroyed, and the helper is
        // dropped so a later call creates a fresh one.
        if (loadingHelper != null) {
            loadingHelper.cancelAll();
            loadingHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    public void setFullHeight(View view) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Sets the view's height to the status bar height; the view must already have layout
            // params.
            layoutParams.height = UiUtils.getStatusBarHeight();
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean interceptBackPress() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Children are checked from the last one back, and only visible BaseFragment children are
        // asked; each may recurse into its own children. Returns false when none intercepts, so
        // the host activity goes on with its own chain.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isVisible() && fragment instanceof BaseFragment && ((BaseFragment) fragment).interceptBackPress()) {
                return true;
            }
        }
        return false;
    }

    public void onPageLeft() {

    }

    public void hideView(int id) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void invisibleView(int id) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected void showView(int id) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void setViewData(int id, Object data) {
        UiUtils.bindValue(findView(id), data);
    }

    protected <T extends View> T findView(int id) {
        return UiUtils.findView(this, id);
    }

    protected <T extends View> T setOnClick(int id, View.OnClickListener l) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(l);
        }
        return (T) view;
    }

    public View getLoadingView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            // Delegates to BaseActivity.showLoading, which inflates the shared overlay on first
            // use; any other host gets this fragment's own loadingView.
            return ((BaseActivity) activity).showLoading();
        }

        return loadingView;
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

    public HttpRequest getLoadingHelper() {
        if (loadingHelper == null) {
            loadingHelper = new HttpRequest();
        }
        return loadingHelper;
    }

    public boolean isLoadingVisible() {
        // The fragment's own loading view takes precedence; otherwise the host BaseActivity's
        // overlay state is returned, or false for any other host.
        if (loadingView != null) {
            return loadingView.getVisibility() == View.VISIBLE;
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                return ((BaseActivity) activity).isLoadingVisible();
            }
            return false;
        }
    }

    public void setLoadingVisible(boolean visible) {
        // Hiding when nothing is visible does nothing, the same rule as in BaseActivity.
        if (!visible && !isLoadingVisible()) {
            return;
        }

        // Without its own view the request goes to the host BaseActivity, which handles inflation
        // and thread switching; any other host ignores it.
        if (loadingView == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setLoadingVisible(visible);
            }
        } else {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void trackPageStart() {
        LogUtils.log("umeng", getClass().getSimpleName() + " onPageStart");
        // Start and end must be reported under the same name; FragmentHolderActivity pairs them in
        // onResume and onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    public void onPageShown() {
    }

    public void trackPageEnd() {
        LogUtils.log("umeng", getClass().getSimpleName() + " onPageEnd");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
