/*
 * Pages a caller-built list of views: each page's key object is the view itself, which is added to
 * the container when the pager asks for that position and removed when the pager drops it, so
 * isViewFromObject is an identity check.
 */
package com.pelnotia.gamebox.base.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotia.gamebox.base.util.AppUtils;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;
    private List<String> titles;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Add a Child
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove a Child
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional; with no titles or too few, isValidIndex fails and the PagerAdapter
        // default title is returned.
        if (AppUtils.isValidIndex(position, titles)) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
