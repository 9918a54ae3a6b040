/*
 * Spaces grid items evenly, splitting each horizontal gap between the two neighbouring columns and
 * optionally adding spacing on the outer edges. With a HeaderFooterAdapter, header and footer rows
 * get no spacing and data positions are counted without the header.
 */
package com.pelnotia.gamebox.base.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private int spanCount;
    private int spacing;
    private boolean includeEdge = false;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge)
    {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view); // item position
        if (parent.getAdapter() instanceof HeaderFooterAdapter)
        {
            HeaderFooterAdapter adapter = ((HeaderFooterAdapter) parent.getAdapter());
            int type = adapter.getItemViewType(position);
            if (type == HeaderFooterAdapter.TYPE_HEADER)
            {
                return;
            }
            else if (type == HeaderFooterAdapter.TYPE_FOOTER)
            {
                return;
            }
            else if (adapter.hasHeader())
            {
                position -= 1;
            }
        }
        if (position < 0)
        {
            return;
        }

        // Assumes items fill the columns in order, each taking one span.
        int column = position % spanCount; // item column

        if (includeEdge)
        {
            // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30, so outer edges and inner gaps all come to 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount)
            { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        }
        else
        {
            // Same example without edges: 0/20, 10/10 and 20/0, giving inner gaps of 30 and no
            // outer margin; only rows after the first get top spacing.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount)
            {
                outRect.top = spacing; // item top
            }
        }
    }
}
