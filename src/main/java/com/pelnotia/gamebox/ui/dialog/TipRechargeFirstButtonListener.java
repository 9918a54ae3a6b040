/*
 * Forwards a click on the recharge tip's first button to the callback's onConfirm, and ignores it
 * when no callback is set.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.view.View;

class TipRechargeFirstButtonListener implements View.OnClickListener {
    final TipRechargeDialog dialog;

    TipRechargeFirstButtonListener(TipRechargeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onConfirm();
        }
    }
}
