package com.pelnotia.gamebox.ui.pay;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.user.RealnameRecognizeActivity;

/**
 * Right button of the real-name tip: opens real-name recognition.
 */
class RecognizeTipListener implements View.OnClickListener {
    final PayCenterActivity activity;

    RecognizeTipListener(PayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startTopActivity(RealnameRecognizeActivity.class);
    }
}
