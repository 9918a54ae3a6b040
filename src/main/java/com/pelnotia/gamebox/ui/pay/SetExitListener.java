/*
 * Dialog button handler that closes SetPayPasswordActivity when the user confirms leaving with the
 * pay password unset.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

class SetExitListener implements View.OnClickListener {
    final SetPayPasswordActivity activity;

    SetExitListener(SetPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
