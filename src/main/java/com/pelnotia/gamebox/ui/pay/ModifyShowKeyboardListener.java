/*
 * Dialog handler that brings back the soft keyboard for the password field when the user cancels
 * leaving ModifyPayPasswordActivity.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

import com.pelnotia.gamebox.base.util.UiUtils;

class ModifyShowKeyboardListener implements View.OnClickListener {
    final ModifyPayPasswordActivity activity;

    ModifyShowKeyboardListener(ModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.showSoftInput(activity.passwordEdit);
    }
}
