package com.pelnotia.gamebox.ui.common;

import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.ui.topline.TopLineDetailActivity;

/**
 * The page asks to share the article: the open article screen shows its share panel.
 */
class TopLineDetailRefreshRunnable implements Runnable {
    final WebViewFragment.JsBridge bridge;

    TopLineDetailRefreshRunnable(WebViewFragment.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        TopLineDetailActivity activity = (TopLineDetailActivity) ActivityStack.getInstance().findActivity(TopLineDetailActivity.class);
        if (activity != null) {
            activity.initFragment();
        }
    }
}
