/*
 * Hosts the circle section: a ViewPager with a discover tab and a my-circles tab, a search button,
 * a message button with an unread dot, and a publish button that fans out two sub-buttons.
 * onViewCreated wires the views, builds the pager and then calls onPageShown, which asks the
 * server for the new message count when the user is logged in; onSuccess shows or hides the dot
 * from that count. Tapping the publish button or either sub-button flips menuExpanded through
 * toggleFabMenu. The sub-buttons open their pages only after the login check passes.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.redpacket.SendMultipleRedPacketActivity;
import com.pelnotia.gamebox.ui.search.SearchActivity;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private ImageView unreadDot;
    ImageView publishFab;
    ImageView publishContentFab;
    ImageView publishRedPacketFab;
    /**
     * True while the sub-buttons sit at their laid-out positions; false while they are slid under
     * the main button.
     */
    private boolean menuExpanded;

    private void toggleFabMenu() {
        // Collapsing turns the main button back to 0 degrees and slides each sub-button by the
        // offset that centres it on the main button, spinning it to 360 degrees.
        if (menuExpanded) { // collapse
            publishFab.animate().rotation(0f).start();
            publishContentFab.animate()
                    .translationX(computeFabOffset(publishFab, publishContentFab, true))
                    .translationY(computeFabOffset(publishFab, publishContentFab, false))
                    .rotation(360f)
                    .start();
            publishRedPacketFab.animate()
                    .translationX(computeFabOffset(publishFab, publishRedPacketFab, true))
                    .translationY(computeFabOffset(publishFab, publishRedPacketFab, false))
                    .rotation(360f)
                    .start();
            menuExpanded = false;
        } else {
            // Expanding turns the main button to 135 degrees and returns the sub-buttons to their
            // layout positions with zero translation and rotation.
            publishFab.animate().rotation(135f).start();
            publishContentFab.animate()
                    .translationX(0f)
                    .translationY(0f)
                    .rotation(0)
                    .start();
            publishRedPacketFab.animate()
                    .translationX(0f)
                    .translationY(0f)
                    .rotation(0)
                    .start();
            menuExpanded = true;
        }
    }

    /**
     * Tab order matters: index 1 is MyCircleFragment, which handleCircleEvent selects, and
     * buildTitles lists its titles in the same order.
     */
    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DiscoverCircleFragment());
        fragments.add(new MyCircleFragment());
        return fragments;
    }

    private List<String> buildTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.discover_circles));
        titles.add(getString(R.string.my_circle));
        return titles;
    }

    @Subscribe
    public void handleCircleEvent(EventMessage event) {
        // Event code 4097 switches the pager to the second tab.
        if (event.code == 4097) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                SearchActivity.start(2);
                break;
            case R.id.rl_message:
                // When checkLoginOrRedirect returns true, the not-logged-in toast is shown and the
                // message page is not opened.
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                AppUtils.startTopActivity(CircleMsgActivity.class);
                break;
            case R.id.img_publish:
                toggleFabMenu();
                break;
            case R.id.img_publish_content:
                // The menu is toggled before the login check, so it closes even when the user only
                // gets the not-logged-in toast.
                toggleFabMenu();
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                AppUtils.startTopActivity(PublishDynamicActivity.class);
                break;
            case R.id.img_publish_red_packet:
                toggleFabMenu();
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                // Sending red packets also needs the verified flag from AppPrefs; without it, a
                // toast explains that the phone check is missing.
                if(!AppPrefs.getInstance().isVerified())
                {
                    Toaster.showMessageRes(R.string.tip_is_not_authentic_phone_for_redpacket);
                    return;
                }
                SendMultipleRedPacketActivity.start(true);
                break;
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Skipped for guests; the unread count arrives in onSuccess under id 1120.
        if(UserManager.isLoggedIn()){
            HttpRequest request = getLoadingHelper();
            request.setPath("CirclePublish/getCircleNewMsgNum");
            request.setRequestId(1120);
            request.setAutoShowView(false);
            request.execute(this);
        }
    }

    /**
     * Returns how far subFab must move along one axis for its centre to match the anchor's centre.
     * Example for x: anchor right 300 and width 60, sub-button right 250 and width 40 give
     * 300-250=50, minus (60-40)/2=10, so 40. It reads layout edges, so the result is meaningful
     * only after both views are laid out.
     */
    int computeFabOffset(View anchor, View subFab, boolean horizontal) {
        int offset;
        if (horizontal) {
            offset = anchor.getRight() - subFab.getRight();
            offset -= (anchor.getWidth() - subFab.getWidth()) / 2;
        } else {
            offset = anchor.getBottom() - subFab.getBottom();
            offset -= (anchor.getHeight() - subFab.getHeight()) / 2;
        }
        return offset;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_circle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setFullHeight(findView(R.id.status_bar));
        EventBusUtils.register(this);
        viewPager = (ViewPager) findView(R.id.viewpager);
        SmartTabLayout smartTab = (SmartTabLayout) findView(R.id.smart_tab);
        setOnClick(R.id.img_search, this);
        setOnClick(R.id.rl_message, this);
        unreadDot = (ImageView) findView(R.id.iv_msg_unread_dot);
        publishFab = (ImageView) setOnClick(R.id.img_publish, this);
        publishContentFab = (ImageView) setOnClick(R.id.img_publish_content, this);
        publishRedPacketFab = (ImageView) setOnClick(R.id.img_publish_red_packet, this);

        // post queues the runnable on the UI thread instead of running it inside onViewCreated.
        publishContentFab.post(new CircleFragmentImageAnimRunnable(this));


        // The child fragment manager scopes the tab fragments to this fragment.
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getChildFragmentManager());
        fragmentTabAdapter.setFragments(buildFragments());
        fragmentTabAdapter.setTitles(buildTitles());
        viewPager.setAdapter(fragmentTabAdapter);
        smartTab.setViewPager(viewPager);

        // Called last, so unreadDot is already assigned when the count response reaches onSuccess.
        onPageShown();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        if(1120 == requestId){
            // A missing count is read as 0, which hides the dot.
            int mNum = response.getInt("data.new_msg_num", 0);
            if(mNum > 0){
                unreadDot.setVisibility(View.VISIBLE);
            }else{
                unreadDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If the count request fails, the dot keeps whatever state it had.
     */
    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception error) {
        // Noting to do...
    }
}
