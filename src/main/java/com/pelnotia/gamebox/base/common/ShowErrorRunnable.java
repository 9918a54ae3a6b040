/*
 * Leaves only the owner's error view visible, setting the content, empty and loading views to
 * GONE.
 */
package com.pelnotia.gamebox.base.common;

import android.view.View;

class ShowErrorRunnable implements Runnable
{
    final EmptyStateConfig owner;

    ShowErrorRunnable(EmptyStateConfig owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.contentView.setVisibility(View.GONE);
        owner.emptyView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.GONE);
        owner.errorView.setVisibility(View.VISIBLE);
    }
}
