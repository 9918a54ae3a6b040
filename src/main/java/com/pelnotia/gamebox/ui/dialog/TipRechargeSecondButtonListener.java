/*
 * Forwards a click on the recharge tip's second button to the callback's onCancel, and ignores it
 * when no callback is set.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.view.View;

class TipRechargeSecondButtonListener implements View.OnClickListener {
    final TipRechargeDialog dialog;

    TipRechargeSecondButtonListener(TipRechargeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
    }
}
