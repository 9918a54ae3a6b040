/*
 * Leaves only the owner's loading view visible, hiding the content, empty and error views with
 * GONE.
 */
package com.pelnotia.gamebox.base.common;

import android.view.View;

class ShowLoadingRunnable implements Runnable
{
    final EmptyStateConfig owner;

    ShowLoadingRunnable(EmptyStateConfig owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.contentView.setVisibility(View.GONE);
        owner.emptyView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.errorView.setVisibility(View.GONE);
    }
}
