/*
 * Tab pager adapter whose page count and pages come from a fragment list and whose tab titles come
 * from a separate string list, both given through chained setters.
 */
package com.pelnotia.gamebox.base.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnotia.gamebox.base.util.AppUtils;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter
{
    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return AppUtils.sizeOf(fragments);
    }

    @Override
    public Fragment getItem(int position)
    {
        // A position that AppUtils.isValidIndex rejects yields null instead of a list lookup.
        if (AppUtils.isValidIndex(position, fragments))
        {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        if (AppUtils.isValidIndex(position, titles))
        {
            return titles.get(position);
        }
        // Without a usable title the base adapter's default title is returned.
        return super.getPageTitle(position);
    }

    /**
     * The setters only store the lists; neither calls notifyDataSetChanged.
     */
    public FragmentTabAdapter setFragments(List<Fragment> fragments)
    {
        this.fragments = fragments;
        return this;
    }

    public FragmentTabAdapter setTitles(List<String> titles)
    {
        this.titles = titles;
        return this;
    }
}
