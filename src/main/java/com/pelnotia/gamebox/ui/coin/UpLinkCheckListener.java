/*
 * Toggles the send button with the rules check box, but only when an address is entered and
 * canUplinkCount and coinRate are positive. Otherwise the button keeps its current state.
 */
package com.pelnotia.gamebox.ui.coin;

import android.widget.CompoundButton;

class UpLinkCheckListener implements CompoundButton.OnCheckedChangeListener {
    final UpLinkActivity activity;

    UpLinkCheckListener(UpLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.walletAddressEdit.length() > 0 && activity.canUplinkCount > 0 && activity.coinRate > 0) {
            activity.sendButton.setEnabled(isChecked);
        }
    }
}
