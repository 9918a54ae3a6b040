/*
 * Ties a button's enabled state to a compound button: checking it enables the given button, and
 * unchecking disables it, with no other condition.
 */
package com.pelnotia.gamebox.ui.coin;

import android.widget.Button;
import android.widget.CompoundButton;

class BuyCoinCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BuyCoinActivity activity;
    final Button button;

    BuyCoinCheckListener(BuyCoinActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        button.setEnabled(isChecked);
    }
}
