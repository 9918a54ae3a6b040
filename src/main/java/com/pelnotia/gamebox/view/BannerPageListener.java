/*
 * Keeps the banner's indicator dots in step with the pager.
 */
package com.pelnotia.gamebox.view;

import android.support.v4.view.ViewPager;

/**
 * 广告页与指示点联动
 */
class BannerPageListener extends ViewPager.SimpleOnPageChangeListener {

    final Banner banner;
    final int pageCount;

    BannerPageListener(Banner banner, int pageCount) {
        this.banner = banner;
        this.pageCount = pageCount;
    }

    // 页面切换时同步选中对应的指示点
    @Override
    public void onPageSelected(int position) {
        // Position modulo pageCount maps, say, position 7 of 3 pages to dot 2; pageCount must be
        // nonzero.
        banner.dotGroup.check(position % pageCount);
    }
}
