/*
 * Share callback set on TopLineDetailActivity's share panel; after a share it reports the
 * activity's articleId to MineralPowerManager, which is -1 when none was passed.
 */
package com.pelnotia.gamebox.ui.topline;

import com.pelnotia.gamebox.channel.MineralPowerManager;
import com.pelnotia.gamebox.ui.common.ShareFragment;

/**
 * 头条分享事件监听
 */
class TopLineShareListener implements ShareFragment.ShareCallback {
    final TopLineDetailActivity activity;

    TopLineShareListener(TopLineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShared() {
        MineralPowerManager.getInstance().shareHeadline(activity.articleId);
    }
}
