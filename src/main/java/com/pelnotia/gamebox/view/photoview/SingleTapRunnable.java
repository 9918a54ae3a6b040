/*
 * Fires the delayed single-tap click, passing the PhotoView to its clickListener if one is set.
 */
package com.pelnotia.gamebox.view.photoview;

/**
 * 延时触发单击事件
 */
class SingleTapRunnable implements Runnable {
    final PhotoView photoView;

    SingleTapRunnable(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void run() {
        if (photoView.clickListener != null) {
            photoView.clickListener.onClick(photoView);
        }
    }
}
