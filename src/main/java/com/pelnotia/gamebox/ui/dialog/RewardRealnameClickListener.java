/*
 * Click handler on the reward dialog that starts the real-name recognition screen through
 * AppUtils.startTopActivity, passing only the activity class.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.user.RealnameRecognizeActivity;

class RewardRealnameClickListener implements View.OnClickListener {
    final RewardDialog dialog;

    RewardRealnameClickListener(RewardDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        AppUtils.startTopActivity(RealnameRecognizeActivity.class);
    }
}
