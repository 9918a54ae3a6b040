/*
 * Hides the loading indicator of the activity that owns the given QrDecodeTask; QrDecodeTask posts
 * it to the UI thread.
 */
package com.pelnotia.gamebox.third;

class DismissLoadingTask implements Runnable {
    final QrDecodeTask task;

    DismissLoadingTask(QrDecodeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.setLoadingVisible(false);
    }
}
