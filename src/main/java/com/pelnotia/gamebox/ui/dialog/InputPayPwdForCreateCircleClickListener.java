package com.pelnotia.gamebox.ui.dialog;

import android.view.View;

class InputPayPwdForCreateCircleClickListener implements View.OnClickListener {
    final InputPayPwdForCreateCircleDialog dialog;

    InputPayPwdForCreateCircleClickListener(InputPayPwdForCreateCircleDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Every click on the bound view goes straight to dialog.dismiss().
     */
    public void onClick(View v) {
        dialog.dismiss();
    }
}
