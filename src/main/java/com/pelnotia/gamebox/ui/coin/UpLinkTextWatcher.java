/*
 * Rechecks the send button after each address edit. The button is enabled only for a non-empty
 * address, positive canUplinkCount and coinRate, and a checked rules box; an empty address always
 * disables it.
 */
package com.pelnotia.gamebox.ui.coin;

import android.text.Editable;

import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;

class UpLinkTextWatcher extends SimpleTextWatcher {
    final UpLinkActivity activity;

    UpLinkTextWatcher(UpLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0 && activity.canUplinkCount > 0 && activity.coinRate > 0) {
            activity.sendButton.setEnabled(activity.agreeCheckBox.isChecked());
        } else {
            activity.sendButton.setEnabled(false);
        }
    }
}
