/*
 * Long-click handler for a bound row; it reports the header-adjusted index from getDataPosition
 * and returns the listener's answer, or false when none is set, so the event is not consumed.
 */
package com.pelnotia.gamebox.base.common;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener
{
    final HeaderFooterAdapter adapter;
    final HeaderFooterAdapter.ViewHolder holder;

    ItemLongClickListener(HeaderFooterAdapter adapter, HeaderFooterAdapter.ViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v)
    {
        //noinspection unchecked
        return adapter.longClickListener != null
                && adapter.longClickListener.onItemLongClick(v,
                adapter.getDataPosition(holder));
    }
}
