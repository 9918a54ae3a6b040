/*
 * Dialog button handler that closes ModifyPayPasswordActivity when the user confirms leaving
 * without changing the pay password.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

class ModifyCloseListener implements View.OnClickListener {
    final ModifyPayPasswordActivity activity;

    ModifyCloseListener(ModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
