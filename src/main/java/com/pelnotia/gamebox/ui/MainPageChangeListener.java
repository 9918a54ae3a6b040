/*
 * Keeps MainActivity's tab group and current fragment in step with the pager. On each page change
 * it checks the matching tab, tells the old fragment it was left and ends its tracking, then makes
 * the new page current and starts its tracking.
 */
package com.pelnotia.gamebox.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pelnotia.gamebox.base.BaseFragment;

class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabGroup.checkAt(position);

        if (activity.currentFragment != null) {
            activity.currentFragment.onPageLeft();
            activity.currentFragment.trackPageEnd();
        }

        Fragment fragment = activity.fragments.get(position);
        // A page that is not a BaseFragment leaves currentFragment pointing at the previous page.
        if (fragment instanceof BaseFragment) {
            activity.currentFragment = (BaseFragment) fragment;
            activity.currentFragment.onPageShown();
            activity.currentFragment.trackPageStart();
        }
    }
}
