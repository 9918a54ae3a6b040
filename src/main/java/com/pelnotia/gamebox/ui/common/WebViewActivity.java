/*
 * Hosts WebViewFragment under a title bar. open() normalises the url, requires login for private
 * pages and starts the activity with title, url and isShowTitle extras. onCreate sets up the title
 * bar, and initFragment attaches the fragment, which reports page titles back through
 * onTitleReceived. Back presses step through the web history first.
 */
package com.pelnotia.gamebox.ui.common;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.login.UserManager;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, WebViewFragment.TitleListener {
    private TextView titleView;
    private WebViewFragment webFragment;

    public static void open(String title, String url, boolean showTitle, boolean isPrivate) {
        // An empty url opens nothing.
        if (AppUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        // A private page needs a logged-in user; otherwise the login screen opens and this page
        // does not.
        if (isPrivate && !UserManager.isLoggedIn()) {
            UserManager.gotoLogin();
            return;
        }
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putBoolean("isShowTitle", showTitle);
        AppUtils.startTopActivity(WebViewActivity.class, args);
    }

    public static void openUrl(String title, String url) {
        open(title, url, true, false);
    }

    private void initFragment() {
        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("title"));
        webFragment = WebViewFragment.newInstance(getIntent().getStringExtra("url"));
        webFragment.setTitleListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.box_web, webFragment);
        // Committed immediately so webFragment is attached before onCreate returns and later
        // clicks or back presses can reach it.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public void onTitleReceived(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment has no web history left to go back through.
        if (!webFragment.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.iv_refresh) {
            webFragment.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_view);
        // When the extra is missing, the title bar is shown by default.
        if (getIntent().getBooleanExtra("isShowTitle", true)) {
            initStatusBarView(findView(R.id.status_bar));
        } else {
            hideView(R.id.box_title);
            tintStatusBar(-1);
        }
        initFragment();
    }
}
