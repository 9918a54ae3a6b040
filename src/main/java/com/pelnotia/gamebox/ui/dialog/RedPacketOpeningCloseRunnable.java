package com.pelnotia.gamebox.ui.dialog;

class RedPacketOpeningCloseRunnable implements Runnable {
    final RedPacketOpeningDialog dialog;

    RedPacketOpeningCloseRunnable(RedPacketOpeningDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Wraps dialog.dismiss() so it can be handed over as a Runnable.
     */
    public void run() {
        dialog.dismiss();
    }
}
