/*
 * Click handler on the reward dialog that starts the set-pay-password screen through
 * AppUtils.startTopActivity, passing only the activity class.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.pay.SetPayPasswordActivity;

class RewardSetPayPasswordClickListener implements View.OnClickListener {
    final RewardDialog dialog;

    RewardSetPayPasswordClickListener(RewardDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        AppUtils.startTopActivity(SetPayPasswordActivity.class);
    }
}
