/*
 * Contract the drag callback uses to make the adapter move an item in its data.
 */
package com.pelnotia.gamebox.ui.topline.channel.popup;

/**
 * 用于监听ItemTouchHelper.Callback的Item拖拽动作，和RecyclerView的Adapter的数据联系起来
 */
public interface ChannelMoveListener{
    /**
     * Both values are adapter positions: the dragged holder's and the target's.
     */
    void onItemMove(int fromPosition, int toPosition);
}
