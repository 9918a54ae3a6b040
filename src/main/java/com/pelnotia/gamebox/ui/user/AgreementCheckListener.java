/*
 * Keeps the register button's enabled state in step with the agreement checkbox, so registering is
 * possible only while the box is checked.
 */
package com.pelnotia.gamebox.ui.user;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterActivity activity;

    AgreementCheckListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.registerButton.setEnabled(isChecked);
    }
}
