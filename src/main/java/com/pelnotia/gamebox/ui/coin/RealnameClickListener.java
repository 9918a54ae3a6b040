/*
 * Opens the real-name recognition screen through AppUtils.startTopActivity when its view is
 * clicked.
 */
package com.pelnotia.gamebox.ui.coin;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.user.RealnameRecognizeActivity;

/**
 * FileName: RealnameClickListener
 */
class RealnameClickListener implements View.OnClickListener {
    final UpLinkActivity activity;

    RealnameClickListener(UpLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startTopActivity(RealnameRecognizeActivity.class);
    }
}
