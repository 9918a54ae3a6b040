/*
 * Handles the VIP reward dialog's left button: it opens the coin purchase screen on top of the
 * current activity, then dismisses the dialog it was built with.
 */
package com.pelnotia.gamebox.channel;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.coin.BuyCoinActivity;
import com.pelnotia.gamebox.ui.dialog.VipRewardDialog;

class BuyCoinClickListener implements View.OnClickListener {
    final VipRewardHelper helper;
    final VipRewardDialog dialog;

    BuyCoinClickListener(VipRewardHelper helper, VipRewardDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startTopActivity(BuyCoinActivity.class);
        dialog.dismiss();
    }
}
