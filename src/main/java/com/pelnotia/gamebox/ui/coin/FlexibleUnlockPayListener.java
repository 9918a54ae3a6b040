/*
 * Reacts to a finished unlock payment in the dialog. It clears the coin amount input when that
 * view exists, then reloads the locked wallet data.
 */
package com.pelnotia.gamebox.ui.coin;

import com.pelnotia.gamebox.ui.dialog.FlexibleUnlockPayDialog;

class FlexibleUnlockPayListener implements FlexibleUnlockPayDialog.UnlockListener {
    final FlexibleUnlockCoinActivity activity;

    FlexibleUnlockPayListener(FlexibleUnlockCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnlocked() {
        if (activity.coinInput != null) {
            activity.coinInput.setText("");
        }
        activity.requestLockWallet();
    }
}
