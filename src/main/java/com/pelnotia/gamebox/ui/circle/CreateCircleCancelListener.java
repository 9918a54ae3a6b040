package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.util.ActivityManager;

/**
 * Cancel closes this screen and then calls ActivityManager.finishAll, not just one back step.
 */
class CreateCircleCancelListener implements View.OnClickListener {
    final CreateCircleActivity activity;

    CreateCircleCancelListener(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        ActivityManager.finishAll();
    }
}
