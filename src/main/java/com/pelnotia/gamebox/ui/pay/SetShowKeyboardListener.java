/*
 * Dialog handler that reopens the soft keyboard for the password field when the user cancels
 * leaving SetPayPasswordActivity.
 */
package com.pelnotia.gamebox.ui.pay;

import android.view.View;

import com.pelnotia.gamebox.base.util.UiUtils;

class SetShowKeyboardListener implements View.OnClickListener {
    final SetPayPasswordActivity activity;

    SetShowKeyboardListener(SetPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.showSoftInput(activity.passwordEdit);
    }
}
