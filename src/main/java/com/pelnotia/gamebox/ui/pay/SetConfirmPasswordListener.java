/*
 * Dialog retry handler that resends the request by passing the password still in the field to
 * onPasswordMatched of SetPayPasswordActivity.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

class SetConfirmPasswordListener implements View.OnClickListener {
    final SetPayPasswordActivity activity;

    SetConfirmPasswordListener(SetPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onPasswordMatched(activity.passwordEdit.getPasswordString());
    }
}
