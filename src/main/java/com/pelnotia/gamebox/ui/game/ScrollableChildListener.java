/*
 * Lets the outer scrollable layout ask whether the activity's current page view can still scroll
 * in the given direction. With no current view it always answers false.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

class ScrollableChildListener implements CanScrollVerticallyDelegate {
    final GameDetailActivity activity;

    ScrollableChildListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canScrollVertically(int delta) {
        View view = activity.getCurrentView();
        if (view == null)
            return false;
        return view.canScrollVertically(delta);
    }
}
