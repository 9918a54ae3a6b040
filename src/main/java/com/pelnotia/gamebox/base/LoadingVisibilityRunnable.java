/*
 * Captures an activity and a visibility flag so the call to setLoadingVisible can be deferred to
 * whatever thread runs this Runnable.
 */
package com.pelnotia.gamebox.base;

class LoadingVisibilityRunnable implements Runnable {
    final BaseActivity activity;
    final boolean visible;

    LoadingVisibilityRunnable(BaseActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        activity.setLoadingVisible(visible);
    }
}
