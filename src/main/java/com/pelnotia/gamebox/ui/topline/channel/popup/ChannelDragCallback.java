/*
 * Drives drag reordering for the channel grid through ItemTouchHelper, with swiping and long-press
 * dragging turned off, so a drag starts only when other code calls startDrag. getMovementFlags
 * decides which holders may be picked up and in which directions. onMove checks each swap and
 * passes the two positions to the adapter when the adapter implements ChannelMoveListener.
 * onSelectedChanged and clearView bracket the drag by notifying holders that implement
 * DragStateListener.
 */
package com.pelnotia.gamebox.ui.topline.channel.popup;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.pelnotia.gamebox.ui.topline.channel.ChannelAdapter;

public class ChannelDragCallback extends ItemTouchHelper.Callback {

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 非空闲状态，即拖拽开始
        if (actionState != 0 && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragStarted();
        }
        // A nonzero state can only mean a drag here, because swiping is disabled; the holder is
        // told before the base class handles the selected view.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refusing a target of another view type keeps a dragged item from swapping with a holder
        // of a different kind.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // 置顶项目不允许拖动
        if (target instanceof ChannelAdapter.ChannelViewHolder) {
            // A fixed target is refused as well, so dropping another item onto its slot can't
            // displace it; getMovementFlags separately stops a fixed item being picked up.
            if (((ChannelAdapter.ChannelViewHolder) target).isFixed()) {
                return false;
            }
        }
        // The adapter moves its data using the two adapter positions. True is returned either way,
        // so ItemTouchHelper treats the swap as done even when the adapter doesn't implement the
        // listener.
        if (recyclerView.getAdapter() instanceof ChannelMoveListener) {
            ((ChannelMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grids allow all four directions (UP 1 + DOWN 2 + LEFT 4 + RIGHT 8 = 15); any other
        // layout manager gets only vertical moves (1 + 2 = 3).
        if ((layoutManager instanceof GridLayoutManager)
                || (layoutManager instanceof StaggeredGridLayoutManager)) {
            // 上、下、左、右
            dragFlags = 15;
        } else {
            // 上、下
            dragFlags = 3;
        }

        // 置顶项目不允许拖动
        if (viewHolder instanceof ChannelAdapter.ChannelViewHolder) {
            if (((ChannelAdapter.ChannelViewHolder) viewHolder).isFixed()) {
                dragFlags = 0;
            }
        }
        // Swipe flags stay 0, so a holder whose drag flags are 0 can't be moved at all.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper calls clearView once the interaction ends, whether dropped or cancelled,
        // so this pairs with onDragStarted.
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragFinished();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press off, a drag begins only through an explicit startDrag call.
        return false;
    }
}
