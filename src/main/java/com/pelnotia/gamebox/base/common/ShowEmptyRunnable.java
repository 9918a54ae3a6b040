/*
 * Makes the owner's empty view the only visible one of its four state views, hiding content,
 * loading and error.
 */
package com.pelnotia.gamebox.base.common;

import android.view.View;

class ShowEmptyRunnable implements Runnable
{
    final EmptyStateConfig owner;

    ShowEmptyRunnable(EmptyStateConfig owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.contentView.setVisibility(View.GONE);
        owner.emptyView.setVisibility(View.VISIBLE);
        owner.loadingView.setVisibility(View.GONE);
        owner.errorView.setVisibility(View.GONE);
    }
}
