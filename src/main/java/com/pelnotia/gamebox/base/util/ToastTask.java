/*
 * Runnable that calls Toaster.display so show can post the toast.
 */
package com.pelnotia.gamebox.base.util;

class ToastTask implements Runnable {
    final Toaster toaster;

    ToastTask(Toaster toaster) {
        this.toaster = toaster;
    }

    @Override
    public void run() {
        toaster.display();
    }
}
