/*
 * Shows the signed-in user's red packet screen: a header with avatar, nickname and user number,
 * and a pager of two record lists under "received" and "sent" tabs. onCreate sets up the title bar
 * and calls initViews, which builds both fragments, and onRestart asks each of them to reload
 * whenever the activity returns to the foreground. One onClick serves the send button, the title
 * bar's right icon and both items of the options popup, so any new view wired to this needs its
 * own case.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.user.RealnameRecognizeActivity;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Description: 红包
 * </pre>
 */
public class RedPacketActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Built on the first tap of the right icon and reused afterwards; the two popup item cases
     * call dismiss on it, which relies on those items being wired only inside this popup.
     */
    private PopupWindow morePopup;
    /**
     * Both entries must be SimpleListFragment, because onRestart casts each one to it.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_redpacket);
        titleBar.setTitle(R.string.red_pack);
        titleBar.setRightIcon(R.drawable.ic_more_options);
        // Right icon taps arrive in onClick below.
        titleBar.setRightClickListener(this);

        // initViews reads UserManager.getCurrentUser() without a null check, so a user must be
        // available before this activity opens.
        initViews();
    }

    private void initViews() {
        UserInfo userInfo = UserManager.getCurrentUser();

        setViewData(R.id.iv_avatar, userInfo.head_img);
        setViewData(R.id.tv_name, userInfo.nickname);
        setViewData(R.id.tv_aidou_id, userInfo.user_number);
        setOnClick(R.id.btn_send_redpack, this);

        ViewPager viewPager = findView(R.id.viewpager);
        SmartTabLayout tabLayout = findView(R.id.tabs);
        fragments = new ArrayList<>();
        // Each fragment sits at the same index as its title in titles, so the first list shows
        // under the received tab and the second under the sent tab; keep both lists in the same
        // order.
        fragments.add(RedpacketRecordListFragment.newInstance(2));
        fragments.add(RedpacketRecordListFragment.newInstance(1));

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.i_received));
        titles.add(getString(R.string.i_sent));
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager()).setFragments(fragments).setTitles(titles);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive, so refreshData() in onRestart never reaches a fragment
        // whose view is gone.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                ((SimpleListFragment) fragment).refreshData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_redpack:
                // Sending is allowed only when age_status equals 2; any other value shows a yes/no
                // dialog whose yes button opens real-name recognition, and the send screen is not
                // opened.
                if (2 != UserManager.getCurrentUser().age_status) {
                    TipDialog.newBuilder().setContent(R.string.tip_to_real_name_recognize)
                            .setLeftText(R.string.no).setRightText(R.string.yes).setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.startTopActivity(RealnameRecognizeActivity.class);
                        }
                    }).show();
                } else {
                    AppUtils.startTopActivity(SendRedPacketActivity.class);
                }
                break;
            case R.id.tv_title_right:
                // Lazy creation keeps a single popup, so its item listeners are set once however
                // often the icon is tapped.
                if (null == morePopup) {
                    View moreView = LayoutInflater.from(self).inflate(R.layout.pop_redpacket_more_options, contentLayout, false);
                    moreView.findViewById(R.id.tv_help_center).setOnClickListener(this);
                    moreView.findViewById(R.id.tv_receive_red_packet).setOnClickListener(this);
                    morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A background drawable together with setOutsideTouchable lets a touch outside
                    // the popup close it; the transparent color keeps the popup layout's own look.
                    morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    morePopup.setOutsideTouchable(true);
                }
                // Anchored under the title bar's right view, so the menu drops down from the icon
                // that opened it.
                morePopup.showAsDropDown(titleBar.rightView);
                break;
            case R.id.tv_help_center:
                String title = getString(R.string.help_center);
                // The FAQ address goes through HttpRequest.serverUrl before the web view opens it
                // under the help center title.
                WebViewActivity.openUrl(title, HttpRequest.serverUrl("https://help.example/app.php/HelpCenter/get_faq_list"));
                // Closed after the next screen starts, so the menu is not still open when the user
                // comes back.
                morePopup.dismiss();
                break;
            case R.id.tv_receive_red_packet:
                AppUtils.startTopActivity(DismantlRedEnvelopeActivity.class);
                morePopup.dismiss();
                break;
        }
    }
}
