/*
 * Shows the user's red packet records as two swipeable tabs. The first tab is the received list
 * (type 2) and the second is the sent list (type 1). The title bar's right icon opens a small menu
 * with help center and QR scan entries. Scan results come back through onActivityResult and go to
 * QrCodeHandler. Each time the activity restarts, both tab lists reload.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.content.Intent;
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
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.channel.QrCodeHandler;
import com.pelnotia.gamebox.third.AnalyticsEvents;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.dialog.TransparentPopupWindow;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b>红包记录<br>
 */
public class RedPacketRecordActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Built on the first tap of the title bar's right icon and reused after that. The help and
     * scan click cases dismiss it without a null check. They can do so because those views only
     * exist inside this popup's content.
     */
    private PopupWindow morePopup;
    /**
     * Holds both tab fragments; it is filled in setupViewPager, and onRestart walks it to refresh
     * every tab.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_redpacket);
        titleBar.setTitle(R.string.red_packet_record);

        titleBar.setRightIcon(R.drawable.ic_more_options);
        titleBar.setRightClickListener(this);

        setupViewPager();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (fragments != null) {
            // The cast goes through a raw List because the field is declared as List<Fragment>. It
            // holds because every element added in setupViewPager is a
            // RedpacketRecordListFragment, which is a SimpleListFragment.
            for (SimpleListFragment fragment : (List<SimpleListFragment>) (List) fragments) {
                fragment.onRefresh();
            }
        }
    }

    private void setupViewPager() {
        ViewPager pager = findView(R.id.viewpager);
        SmartTabLayout tabLayout = findView(R.id.tabs);
        fragments = new ArrayList<>();
        // Fragment order must match the title order below: index 0 is "received" with type 2, and
        // index 1 is "sent" with type 1.
        fragments.add(RedpacketRecordListFragment.newInstance(2));
        fragments.add(RedpacketRecordListFragment.newInstance(1));
        List<String> tabTitiles = new ArrayList<>();
        tabTitiles.add(getString(R.string.i_received));
        tabTitiles.add(getString(R.string.i_sent));
        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(tabTitiles);
        pager.setAdapter(pagerAdapter);
        // There are only two pages, so a limit of 2 keeps both alive and neither is rebuilt when
        // switching tabs.
        pager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets QrCodeHandler pick up the result of the scan started from the tv_scan menu entry.
        QrCodeHandler.handleScanResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                if (morePopup == null) {
                    // Inflated against contentLayout with attachToRoot false, so the layout params
                    // resolve without adding the view to the page.
                    View contentView = LayoutInflater.from(self).inflate(R.layout.pop_redpacket_more_options, contentLayout, false);
                    contentView.findViewById(R.id.tv_help_center).setOnClickListener(this);
                    contentView.findViewById(R.id.tv_scan).setOnClickListener(this);
                    // Hides the record and receive entries along with their divider lines, leaving
                    // only help center and scan visible.
                    contentView.findViewById(R.id.tv_redpacket_record).setVisibility(View.GONE);
                    contentView.findViewById(R.id.line_record).setVisibility(View.GONE);
                    contentView.findViewById(R.id.tv_rec_redpacket).setVisibility(View.GONE);
                    contentView.findViewById(R.id.line_rec).setVisibility(View.GONE);
                    morePopup = new TransparentPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Each tap shows the same popup again, anchored below the title bar's right view.
                morePopup.showAsDropDown(titleBar.rightView);
                break;
            case R.id.tv_help_center:
                WebViewActivity.openUrl(getString(R.string.help_center), HttpRequest.serverUrl("https://app.example/app.php/HelpCenter/get_faq_list"));
                morePopup.dismiss();
                break;
            case R.id.tv_scan:
                QrCodeHandler.startScan(this);
                // Tags the scan analytics event with the page it was started from.
                AnalyticsEvents.reportScanQrcode("红包记录页面菜单");
                morePopup.dismiss();
                break;

        }
    }

}
