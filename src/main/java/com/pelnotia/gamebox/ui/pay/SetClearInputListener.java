/*
 * Dialog handler that empties the password field of SetPayPasswordActivity after a too-simple
 * password is rejected.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

class SetClearInputListener implements View.OnClickListener {
    final SetPayPasswordActivity activity;

    SetClearInputListener(SetPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordEdit.clearText();
    }
}
