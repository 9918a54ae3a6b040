/*
 * Click handler made per bound row; at click time it turns the holder's position into a data index
 * via getDataPosition and forwards it, doing nothing without a listener.
 */
package com.pelnotia.gamebox.base.common;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{
    final HeaderFooterAdapter adapter;
    final HeaderFooterAdapter.ViewHolder holder;

    ItemClickListener(HeaderFooterAdapter adapter, HeaderFooterAdapter.ViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        //noinspection unchecked
        if (adapter.clickListener != null)
        {
            adapter.clickListener.onItemClick(v, adapter.getDataPosition(holder));
        }
    }
}
