package com.pelnotia.gamebox.ui.circle;

import android.view.View;

/**
 * Cancel closes only this screen, one back step, as publishing's leave dialog does.
 */
class CreateCircleCancelListener implements View.OnClickListener {
    final CreateCircleActivity activity;

    CreateCircleCancelListener(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
