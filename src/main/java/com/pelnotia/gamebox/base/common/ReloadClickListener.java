/*
 * Click handler that calls reloadData, which likewise hides all state views and restarts at page
 * 1.
 */
package com.pelnotia.gamebox.base.common;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
    final SimpleListFragment fragment;

    ReloadClickListener(SimpleListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.reloadData();
    }
}
