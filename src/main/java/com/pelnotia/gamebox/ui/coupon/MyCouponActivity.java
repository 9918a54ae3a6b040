/*
 * Shows the user's own coupons in three tabs (unused, used and overdue), each a
 * MyCouponListFragment with status 1, 2 or 3 in that order. onClick opens the coupon center and
 * then finishes this screen, so this screen does not stay underneath.
 */
package com.pelnotia.gamebox.ui.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycoupon);
        titleBar.setTitle(R.string.my_coupon);
        initTabs();
    }

    private void initTabs() {
        SmartTabLayout tab = (SmartTabLayout) findView(R.id.tab);
        ViewPager vp = (ViewPager) findView(R.id.vp_content);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.unused));
        titles.add(getString(R.string.used));
        titles.add(getString(R.string.overdue));

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MyCouponListFragment.newInstance(1));
        fragments.add(MyCouponListFragment.newInstance(2));
        fragments.add(MyCouponListFragment.newInstance(3));
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(titles);
        vp.setAdapter(adapter);
        // With three tabs and a limit of 2, all three list fragments stay alive while swiping.
        vp.setOffscreenPageLimit(2);
        tab.setViewPager(vp);

    }

    public void onClick(View v) {
        AppUtils.startTopActivity(CouponCenterActivity.class);
        // CouponCenterActivity keeps itself when it opens this screen. Finishing here keeps
        // repeated trips between the two screens from piling up copies of this one on the back
        // stack.
        finish();
    }
}
