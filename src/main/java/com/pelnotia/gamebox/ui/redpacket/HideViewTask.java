/*
 * When run, sets the activity's openBox view to GONE, so it is removed from layout rather than
 * just hidden.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;

class HideViewTask implements Runnable {
    final DismantlRedEnvelopeActivity activity;

    HideViewTask(DismantlRedEnvelopeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openBox.setVisibility(View.GONE);
    }
}
