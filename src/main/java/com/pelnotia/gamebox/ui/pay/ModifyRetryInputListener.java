/*
 * Dialog handler that empties the password field after a too-simple new password is rejected,
 * leaving firstPassword unchanged.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

class ModifyRetryInputListener implements View.OnClickListener {
    final ModifyPayPasswordActivity activity;

    ModifyRetryInputListener(ModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordEdit.clearText();
    }
}
