/*
 * Deferred task that repositions VipViewHolder's progress label once layout has given the progress
 * bar a width.
 */
package com.pelnotia.gamebox.ui.user;

class VipProgressRunnable implements Runnable {
    final VipViewHolder vipHolder;

    VipProgressRunnable(VipViewHolder vipHolder) {
        this.vipHolder = vipHolder;
    }

    @Override
    public void run() {
        vipHolder.updateProgressTextPosition();
    }
}
