/*
 * Dialog handler used after the two entries differ: it restores the first-entry prompt, drops the
 * compare value and clears the field, so setup restarts from the first entry.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

import com.pelnotia.gamebox.R;

class SetResetPasswordListener implements View.OnClickListener {
    final SetPayPasswordActivity activity;

    SetResetPasswordListener(SetPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setViewData(R.id.tv_tip, activity.getString(R.string.tip_input_pay_password));
        activity.passwordEdit.setComparePassword(null);
        activity.passwordEdit.clearText();
    }
}
