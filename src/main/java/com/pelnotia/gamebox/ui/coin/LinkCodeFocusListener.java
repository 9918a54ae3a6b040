/*
 * Holds the user on the uplink code field until the code is usable. When the watched view gains
 * focus while the code is shorter than 32 characters, or while canUplinkCount is 0, it shows a tip
 * and sends focus back to the uplink code field.
 */
package com.pelnotia.gamebox.ui.coin;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.Toaster;

/**
 * FileName: LinkCodeFocusListener
 */
class LinkCodeFocusListener implements View.OnFocusChangeListener {
    final UpLinkActivity activity;

    LinkCodeFocusListener(UpLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && (activity.uplinkCodeEdit.getText().length() < 32 || activity.canUplinkCount == 0)) {
            Toaster.showMessageRes(R.string.tip_input_full_uplink_code);
            activity.uplinkCodeEdit.requestFocus();
        }
    }
}
