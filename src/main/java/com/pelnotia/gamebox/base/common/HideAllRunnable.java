/*
 * Runnable that sets the owner's content, empty, loading and error views all to GONE; each of the
 * four must be set when it runs.
 */
package com.pelnotia.gamebox.base.common;

import android.view.View;

class HideAllRunnable implements Runnable
{
    final EmptyStateConfig owner;

    HideAllRunnable(EmptyStateConfig owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.contentView.setVisibility(View.GONE);
        owner.emptyView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.GONE);
        owner.errorView.setVisibility(View.GONE);
    }
}
