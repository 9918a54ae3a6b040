/*
 * Answers vertical-scroll queries from the scrollable container by asking whichever tab view
 * DynamicDetailActivity currently reports.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

class DynamicDetailScrollChecker implements CanScrollVerticallyDelegate {
    final DynamicDetailActivity activity;

    DynamicDetailScrollChecker(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        View view = activity.currentTabView();
        // With no current tab view it reports that nothing can scroll in either direction.
        if (view == null) return false;
        return view.canScrollVertically(direction);
    }
}
