/*
 * Hosts a WebViewFragment that shows the VIP page and copies each web page title into the title
 * bar. The first title received is remembered as the root title. The right title-bar button, which
 * loads the VIP settings page through VipSetClickListener, is enabled only while the current title
 * matches that root title. Back presses go to the web fragment first, and a UserEvent with code 5
 * reloads the page.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.ui.common.WebViewFragment;

import org.greenrobot.eventbus.Subscribe;

public class VipDetailActivity extends TitleActivity implements WebViewFragment.TitleListener {

    private String pageTitle;
    /**
     * Package-private so VipSetClickListener can load pages into it.
     */
    WebViewFragment webFragment;

    @Override
    public void onTitleReceived(String title) {
        // The first title ever received becomes the reference; any later page with a different
        // title disables the right button.
        if (pageTitle == null)
            pageTitle = title;
        // The right button is only enabled on the first (root) page
        titleBar.setRightEnabled(pageTitle.equals(title));
        titleBar.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Lets the web view go back through its history first; the activity closes only when the
        // fragment does not take the press.
        if (!webFragment.interceptBackPress())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);

        titleBar.setTitle(R.string.vip_lv_sys);
        titleBar.setTitleSize(13);
        titleBar.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        titleBar.setRightClickListener(new VipSetClickListener(this));

        webFragment = WebViewFragment.newInstance(HttpRequest.serverUrl("https://app.example/app.php/vip/my_vip"));
        webFragment.setTitleListener((WebViewFragment.TitleListener) this);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content, webFragment);
        // Committed immediately, so webFragment is attached before onCreate returns; a commit
        // after state saving is allowed.
        t.commitNowAllowingStateLoss();
    }

    @Subscribe
    public void vipGrowthChanged(UserEvent event) {
        if (5 == event.code && webFragment != null)
            webFragment.reload();
    }
}
