/*
 * Click handler that reports a cancel to the red-packet pay-password dialog's callback, and does
 * nothing when no callback is set.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.view.View;

class InputPayPwdForRedPacketClickListener implements View.OnClickListener {
    final InputPayPwdForRedPacketDialog dialog;

    InputPayPwdForRedPacketClickListener(InputPayPwdForRedPacketDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
    }
}
