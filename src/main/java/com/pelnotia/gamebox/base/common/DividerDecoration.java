/*
 * Draws one drawable as the divider between items of a RecyclerView laid out by a
 * LinearLayoutManager. getItemOffsets reserves the gap before each item, and after the last one
 * when asked, and onDraw paints the drawable into those gaps for the children currently attached.
 * Both methods get the orientation through getOrientation, which caches it in a field, so the
 * layout manager must be set before the first layout pass.
 */
package com.pelnotia.gamebox.base.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

public class DividerDecoration extends RecyclerView.ItemDecoration
{
    /**
     * drawFirst adds a divider before adapter position 0; drawLast adds one after the final item.
     */
    private boolean drawFirst = false;
    private boolean drawLast = false;
    private int orientation = -1;//-1: 未知、1：垂直、0：水平
    private Drawable divider;
    /**
     * Zero means the drawable's intrinsic height (vertical) or width (horizontal) is used as the
     * thickness.
     */
    private int dividerSize = 0;

    public DividerDecoration(Drawable dv)
    {
        divider = dv;
    }

    public DividerDecoration(Drawable dv, int dividerSize, boolean drawFirst, boolean drawLast)
    {
        this(dv);
        this.dividerSize = dividerSize;
        this.drawFirst = drawFirst;
        this.drawLast = drawLast;
    }

    /**
     * Reads the orientation once and keeps it, so a later orientation change on the layout manager
     * is not seen; any other layout manager type throws IllegalStateException.
     */
    private int getOrientation(RecyclerView parent)
    {
        if (orientation == -1)
        {
            if (parent.getLayoutManager() instanceof LinearLayoutManager)
            {
                orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            }
            else
            {
                throw new IllegalStateException("LinearDecoration can only be used with a LinearLayoutManager.");
            }
        }
        return orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // A negative position, such as RecyclerView.NO_POSITION for a view being removed, gets no
        // offset, and neither does the first item unless drawFirst is set.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || (position == 0 && !drawFirst))
        {
            return;
        }
        if (orientation == -1)
        {
            getOrientation(parent);
        }

        if (orientation == LinearLayout.VERTICAL)
        {
            // The gap goes above each item, so with thickness 2 every row after the first starts 2
            // pixels lower.
            outRect.top = dividerSize == 0 ? divider.getIntrinsicHeight() : dividerSize;

            // With drawLast the final item also reserves the same gap below it; the check uses the
            // state's item count, not the adapter's.
            if (drawLast && position == state.getItemCount() - 1)
            {
                outRect.bottom = outRect.top;
            }
        }
        else
        {
            outRect.left = dividerSize == 0 ? divider.getIntrinsicWidth() : dividerSize;
            if (drawLast && position == state.getItemCount() - 1)
            {
                outRect.right = outRect.left;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        if (divider == null)
        {
            super.onDraw(c, parent, state);
            return;
        }
        int orientation = this.orientation;
        if (orientation == -1)
        {
            orientation = getOrientation(parent);
        }
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        int dividerSize;
        int childCount = parent.getChildCount();
        // For vertical lists the divider spans the parent's width inside its padding and only top
        // and bottom change per child; horizontal lists swap the roles.
        if (orientation == LinearLayout.VERTICAL)
        {
            dividerSize = this.dividerSize == 0 ? divider.getIntrinsicHeight() : this.dividerSize;
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        }
        else
        {
            dividerSize = this.dividerSize == 0 ? divider.getIntrinsicWidth() : this.dividerSize;
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }
        for (int i = 0; i < childCount; i++)
        {
            View child = parent.getChildAt(i);
            if (!drawFirst && parent.getChildAdapterPosition(child) == 0)
            {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayout.VERTICAL)
            {
                // The divider sits just above the child's top margin: a child at top 100 with
                // margin 8 and thickness 2 gets a divider from 90 to 92.
                top = child.getTop() - params.topMargin - dividerSize;
                bottom = top + dividerSize;
            }
            else
            {
                left = child.getLeft() - params.leftMargin - dividerSize;
                right = left + dividerSize;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        // The closing divider is drawn only when the last attached child is the adapter's final
        // item, so it appears only once that item is on screen.
        if (drawLast && childCount > 0)
        {
            View child = parent.getChildAt(childCount - 1);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1)
            {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                if (orientation == LinearLayout.VERTICAL)
                {
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + dividerSize;
                }
                else
                {
                    left = child.getRight() + params.rightMargin;
                    right = left + dividerSize;
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
