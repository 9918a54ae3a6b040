/*
 * Dialog button handler that closes SetPayPasswordActivity when the user gives up after a failed
 * request.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

class SetCloseListener implements View.OnClickListener {
    final SetPayPasswordActivity activity;

    SetCloseListener(SetPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
