/*
 * Updates the screenshot counter as the pager changes page, showing a one-based index over the
 * screenshot count. For example, index 2 of 5 reads 3/5.
 */
package com.pelnotia.gamebox.ui.game;

import android.support.v4.view.ViewPager;

import java.util.Locale;

class PageCounterListener extends ViewPager.SimpleOnPageChangeListener {
    final GameDetailInfoFragment fragment;

    PageCounterListener(GameDetailInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int index) {
        fragment.indexView.setText(String.format(Locale.getDefault(), "%d/%d", index + 1, fragment.detail.screenshot.size()));
    }
}
