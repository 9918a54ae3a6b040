package com.pelnotia.gamebox.ui.circle;

import android.view.View;

/**
 * The submit tap opens the picture preview on the create-circle screen.
 */
class CreateCircleSubmitListener implements View.OnClickListener {
    final CreateCircleActivity activity;

    CreateCircleSubmitListener(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPicPreview();
    }
}
