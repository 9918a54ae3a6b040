/*
 * Forwards a click on the recharge tip's third button to the callback's onClose, and ignores it
 * when no callback is set.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.view.View;

class TipRechargeThirdButtonListener implements View.OnClickListener {
    final TipRechargeDialog dialog;

    TipRechargeThirdButtonListener(TipRechargeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onClose();
        }
    }
}
