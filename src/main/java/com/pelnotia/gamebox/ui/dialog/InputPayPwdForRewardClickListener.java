package com.pelnotia.gamebox.ui.dialog;

import android.view.View;

class InputPayPwdForRewardClickListener implements View.OnClickListener {
    final InputPayPwdForRewardDialog dialog;

    InputPayPwdForRewardClickListener(InputPayPwdForRewardDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Every click on the bound view goes straight to dialog.dismiss().
     */
    public void onClick(View v) {
        dialog.dismiss();
    }
}
