/*
 * A vertical LinearLayoutManager whose scrolling can be switched off with setScrollEnabled,
 * holding the RecyclerView it is given so it can read that view's scroll state.
 */
package com.pelnotia.gamebox.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ControlScrollLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;
    private RecyclerView recyclerView;

    public ControlScrollLayoutManager(Context context, RecyclerView rv) {
        this(context, VERTICAL, false, rv);
    }

    // When scrolling is disabled, scrolling that is still settling after a fling is swallowed
    @Override
    public int scrollVerticallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only settling scroll is blocked: a drag still scrolls while disabled, and a null rv
        // skips the check entirely. Returning 0 reports that no distance was consumed.
        if (!scrollEnabled && recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING)
            return 0;
        return super.scrollVerticallyBy(delta, recycler, state);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    public ControlScrollLayoutManager(Context context, int orientation, boolean reverseLayout, RecyclerView rv) {
        super(context, orientation, reverseLayout);
        recyclerView = rv;
    }
}
