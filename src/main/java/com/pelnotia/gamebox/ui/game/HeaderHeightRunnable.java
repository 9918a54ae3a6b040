/*
 * Sets the scrollable layout's maximum scroll to the header height minus the title bar height, so
 * scrolling stops once the header is hidden just under the bar.
 */
package com.pelnotia.gamebox.ui.game;

import com.pelnotia.gamebox.R;

import ru.noties.scrollable.ScrollableLayout;

class HeaderHeightRunnable implements Runnable {
    final GameDetailActivity activity;
    final ScrollableLayout layout;

    HeaderHeightRunnable(GameDetailActivity activity, ScrollableLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        // The header must be measured first, because getHeight is 0 before layout. For example, a
        // 600px header with a 144px bar gives a maximum scroll of 456px.
        layout.setMaxScrollY(activity.findView(R.id.box_header).getHeight() - activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_height));
    }
}
