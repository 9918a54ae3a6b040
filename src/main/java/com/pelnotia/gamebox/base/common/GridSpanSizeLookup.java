/*
 * Span lookup that makes header and footer rows fill a whole grid row, so with a span count of 4
 * they take 4 spans while every data item takes 1.
 */
package com.pelnotia.gamebox.base.common;

import android.support.v7.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{
    final HeaderFooterAdapter adapter;
    final GridLayoutManager layoutManager;

    GridSpanSizeLookup(HeaderFooterAdapter adapter, GridLayoutManager layoutManager)
    {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position)
    {
        int type = adapter.getItemViewType(position);
        if (type == HeaderFooterAdapter.TYPE_HEADER || type == HeaderFooterAdapter.TYPE_FOOTER)
        {
            // Read on each call, so a changed span count still applies.
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
