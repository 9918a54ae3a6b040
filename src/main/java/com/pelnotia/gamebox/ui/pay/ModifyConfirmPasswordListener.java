/*
 * Dialog retry handler that resends the change by passing the password still in the field to
 * onPasswordMatched of ModifyPayPasswordActivity.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

class ModifyConfirmPasswordListener implements View.OnClickListener {
    final ModifyPayPasswordActivity activity;

    ModifyConfirmPasswordListener(ModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onPasswordMatched(activity.passwordEdit.getPasswordString());
    }
}
