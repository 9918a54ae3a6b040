package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.ActivityStack;

/**
 * Cancel closes this screen and then finishes every activity of its task, not just one back step.
 */
class CreateCircleCancelListener implements View.OnClickListener {
    final CreateCircleActivity activity;

    CreateCircleCancelListener(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        ActivityStack.getInstance().finishTask(activity.getTaskId());
    }
}
