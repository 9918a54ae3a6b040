/*
 * Click handler that calls refreshData, which hides all state views and requests page 1 again.
 */
package com.pelnotia.gamebox.base.common;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
    final SimpleListFragment fragment;

    RefreshClickListener(SimpleListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.refreshData();
    }
}
