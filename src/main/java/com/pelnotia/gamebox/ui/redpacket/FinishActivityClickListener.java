/*
 * Click listener that closes the given SendMultipleRedPacketActivity by calling finish() on it
 * when its view is tapped.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {

    final SendMultipleRedPacketActivity activity;

    FinishActivityClickListener(SendMultipleRedPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
