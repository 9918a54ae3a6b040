/*
 * Runnable that TopLineDetailActivity posts with a delay; when it runs, it reports a headline read
 * for the activity's articleId to MineralPowerManager.
 */
package com.pelnotia.gamebox.ui.topline;

import com.pelnotia.gamebox.channel.MineralPowerManager;

class ArticleReadReporter implements Runnable {
    final TopLineDetailActivity activity;

    ArticleReadReporter(TopLineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MineralPowerManager.getInstance().readHeadline(activity.articleId);
    }
}
