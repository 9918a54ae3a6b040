/*
 * Dialog button handler that empties the password entry of ModifyPayPasswordActivity so the user
 * can type a different password.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

class ModifyClearInputListener implements View.OnClickListener {
    final ModifyPayPasswordActivity activity;

    ModifyClearInputListener(ModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordEdit.clearText();
    }
}
