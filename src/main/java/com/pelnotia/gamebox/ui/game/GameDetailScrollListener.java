/*
 * Drives the game detail title bar from the outer scroll. The fraction dy/maxDy is stored on the
 * activity and used as the alpha of the title and its background, so the bar fades in as the
 * header scrolls away.
 */
package com.pelnotia.gamebox.ui.game;

import com.pelnotia.gamebox.R;

import ru.noties.scrollable.OnScrollChangedListener;

class GameDetailScrollListener implements OnScrollChangedListener {
    final GameDetailActivity activity;

    GameDetailScrollListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int dy, int y, int maxDy) {
        activity.scrollRatio = (float) dy / maxDy;
        // Icons change only at the exact ends: fully scrolled gives the orange and dark icons,
        // fully at the top gives the white ones. At any value in between, the icons keep their
        // last set.
        if (activity.scrollRatio == 1f) {
            activity.shareButton.setImageResource(R.drawable.ic_share_orange);
            activity.backButton.setImageResource(R.drawable.ic_left_arrow);
            // The collect icon is swapped only when detail is loaded and is_collect is not 1, so a
            // collected-state icon is never replaced here.
            if (activity.detail!=null && activity.detail.is_collect!=1)
                activity.collectButton.setImageResource(R.drawable.ic_collect_orange);
        } else if (activity.scrollRatio == 0f ){
            activity.shareButton.setImageResource(R.drawable.ic_share);
            activity.backButton.setImageResource(R.drawable.ic_left_arrow_white);
            if (activity.detail != null && activity.detail.is_collect != 1)
                activity.collectButton.setImageResource(R.drawable.ic_collect);
        }
        // For example, dy 120 with maxDy 240 gives a ratio of 0.5, so the title is half
        // transparent and the icons stay unchanged.
        activity.titleView.setAlpha(activity.scrollRatio);
        activity.titleBg.setAlpha(activity.scrollRatio);
    }
}
