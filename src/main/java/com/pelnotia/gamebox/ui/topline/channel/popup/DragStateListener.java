package com.pelnotia.gamebox.ui.topline.channel.popup;

/**
 * 对拖拽中的Item接受拖拽状态变化的通知
 */
public interface DragStateListener {
    /**
     * 拖拽被销毁时调用
     */
    void onDragFinished();

    /**
     * 拖拽被启动时调用
     */
    void onDragStarted();
}
