/*
 * Makes the newly selected result tab the search target and hands it the current keyword; the
 * fragment ignores an empty keyword or one it already shows results for.
 */
package com.pelnotia.gamebox.ui.search;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

class SearchPageListener extends ViewPager.SimpleOnPageChangeListener {
    final SearchActivity activity;

    SearchPageListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        Fragment f = activity.fragments.get(position);
        activity.currentFragment = ((KeywordListener) f);
        activity.currentFragment.onKeywordChanged(activity.keyword);
    }
}
