/*
 * Hosts the coupon center as three swipeable tabs, each a CouponCenterFragment built with list
 * type 1, 2 or 3, in the same order as the three tab titles. onClick opens MyCouponActivity
 * without finishing this screen, so the coupon center stays underneath.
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

public class CouponCenterActivity extends TitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycoupon);
        titleBar.setTitle(R.string.coupon_center);
        // The layout is shared with MyCouponActivity; here its button is relabelled to lead to My
        // Coupons.
        setViewData(R.id.btn_get_coupon, R.string.my_coupon);
        initTabs();
    }

    private void initTabs() {
        SmartTabLayout tab = (SmartTabLayout) findView(R.id.tab);
        ViewPager vp = (ViewPager) findView(R.id.vp_content);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.selected));
        titles.add(getString(R.string.com_coupon));
        titles.add(getString(R.string.ex_coupon));

        List<Fragment> fragments = new ArrayList<>();
        // Titles and fragments are matched by index, so tab 0 shows type 1, tab 1 type 2 and tab 2
        // type 3; keep both lists in step when adding a tab.
        fragments.add(CouponCenterFragment.newInstance(1));
        fragments.add(CouponCenterFragment.newInstance(2));
        fragments.add(CouponCenterFragment.newInstance(3));
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(titles);
        vp.setAdapter(adapter);
        // A limit of 2 keeps both neighbours of the current page alive, so with three tabs no
        // fragment is torn down while swiping.
        vp.setOffscreenPageLimit(2);
        tab.setViewPager(vp);
    }

    public void onClick(View v) {
        AppUtils.startTopActivity(MyCouponActivity.class);
    }
}
