/*
 * Dialog button handler that closes ModifyPayPasswordActivity when the user chooses not to retry a
 * failed password change.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

class ModifyExitListener implements View.OnClickListener {
    final ModifyPayPasswordActivity activity;

    ModifyExitListener(ModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
