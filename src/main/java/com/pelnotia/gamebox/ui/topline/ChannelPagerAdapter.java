/*
 * Pager adapter that holds one TopLineListFragment per subscribed channel, each made with its
 * index and channel. The adapter keeps the caller's list object and does not copy it.
 * notifyDataSetChanged rebuilds every fragment from that list, so changes the caller makes to the
 * list in place show up after a notify.
 */
package com.pelnotia.gamebox.ui.topline;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.ChannelTabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道分类分页
 */
public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<ChannelTabInfo> channels;

    public ChannelPagerAdapter(FragmentManager fragmentManager, List<ChannelTabInfo> channels) {
        super(fragmentManager);
        // With a null or empty list, channels stays unset and no fragments are made, so the
        // adapter is not tied to the caller's list at all.
        if (AppUtils.isEmpty(channels)) {
            return;
        }
        this.channels = channels;
        int count = channels.size();
        for (int i = 0; i < count; i++) {
            fragments.add(TopLineListFragment.newInstance(i, channels.get(i)));
        }
    }

    @Override
    public int getCount() {
        return AppUtils.sizeOf(channels);
    }

    @Override
    public void notifyDataSetChanged() {
        // Fresh fragments replace the old ones, and getItemPosition returning POSITION_NONE makes
        // the pager drop its pages and show the new instances.
        fragments.clear();
        int count = AppUtils.sizeOf(channels);
        for(int i = 0 ; i < count ; i++)
        {
            fragments.add(TopLineListFragment.newInstance(i, channels.get(i)));
        }
       super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every change, so no old page keeps its place.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int index) {
        // Returns the fragment built in advance instead of creating one, so index must be below
        // fragments.size(), which matches getCount only while channels is unchanged since the last
        // rebuild.
        return fragments.get(index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return AppUtils.isValidIndex(position, channels) ? channels.get(position).name : "";
    }
}
