/*
 * Fades the article title bar in as the page scrolls: each scroll event derives one alpha from the
 * vertical offset and the activity's titleBgOffset, reaching full opacity once the offset reaches
 * titleBgOffset.
 */
package com.pelnotia.gamebox.ui.common;

import com.pelnotia.gamebox.view.ScrollViewEx;

class ArticleScrollListener implements ScrollViewEx.OnScrollChangedListener {
    final ArticleDetailActivity activity;

    ArticleScrollListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(ScrollViewEx scrollViewEx, int x, int y, int oldx, int oldy) {
        // 标题栏透明度随滚动距离变化
        float alpha = y >= activity.titleBgOffset ? 1.0f : 1 - (activity.titleBgOffset - y) / activity.titleBgOffset;
        // Background and title text take the same alpha so they appear and disappear together.
        activity.titleBgView.setAlpha(alpha);
        activity.titleView.setAlpha(alpha);
    }
}
