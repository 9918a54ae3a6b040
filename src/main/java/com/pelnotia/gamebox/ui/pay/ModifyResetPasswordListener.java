/*
 * Dialog handler used after the two new passwords differ: it restores the new-password prompt,
 * drops the compare value and clears the field, so the next entry is treated as a fresh new
 * password.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

import com.pelnotia.gamebox.R;

class ModifyResetPasswordListener implements View.OnClickListener {
    final ModifyPayPasswordActivity activity;

    ModifyResetPasswordListener(ModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setViewData(R.id.tv_tip, activity.getString(R.string.tip_input_pay_password_new));
        activity.passwordEdit.setComparePassword(null);
        activity.passwordEdit.clearText();
    }
}
