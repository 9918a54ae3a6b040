/*
 * Runnable that shows only the owner's content view and sets its empty, loading and error views to
 * GONE.
 */
package com.pelnotia.gamebox.base.common;

import android.view.View;

class ShowContentRunnable implements Runnable
{
    final EmptyStateConfig owner;

    ShowContentRunnable(EmptyStateConfig owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.contentView.setVisibility(View.VISIBLE);
        owner.emptyView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.GONE);
        owner.errorView.setVisibility(View.GONE);
    }
}
