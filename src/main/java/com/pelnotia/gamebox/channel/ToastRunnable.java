/*
 * Lets MineralPowerToast post its showToast call to the top activity.
 */
package com.pelnotia.gamebox.channel;

class ToastRunnable implements Runnable {
    final MineralPowerToast toast;

    ToastRunnable(MineralPowerToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.showToast();
    }
}
