/*
 * Opens the banner entry stored in the tapped view's tag: an in-app top-line article when its
 * types is 1, otherwise a link that needs login when loginin is 1.
 */
package com.pelnotia.gamebox.view;

import android.view.View;

import com.pelnotia.gamebox.bean.BannerInfo;
import com.pelnotia.gamebox.channel.LinkHelper;
import com.pelnotia.gamebox.ui.topline.TopLineDetailActivity;

/**
 * 广告点击监听
 */
class BannerClickListener implements View.OnClickListener {

    final Banner banner;

    BannerClickListener(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold a BannerInfo; a missing or different tag fails here.
        BannerInfo info = (BannerInfo) view.getTag();
        if (1 == info.types) {
            TopLineDetailActivity.start(info.url, info.share_url, info.title, info.content, info.cover);
        } else {
            LinkHelper.openLink(banner.getContext(), info.url, 1 == info.loginin);
        }
    }
}
