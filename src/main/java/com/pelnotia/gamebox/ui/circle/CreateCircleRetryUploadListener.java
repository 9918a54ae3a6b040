/*
 * Click handler for a retry action that restarts the activity's upload by calling its startUpload
 * method again.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class CreateCircleRetryUploadListener implements View.OnClickListener {
    final CreateCircleActivity activity;

    CreateCircleRetryUploadListener(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startUpload();
    }
}
