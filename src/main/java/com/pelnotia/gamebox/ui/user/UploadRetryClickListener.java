/*
 * Retry action for UserInfoSettingActivity's upload-failure tip; it shows the upload dialog again
 * using the activity's current uploadTask.
 */
package com.pelnotia.gamebox.ui.user;

import android.view.View;

class UploadRetryClickListener implements View.OnClickListener {
    final UserInfoSettingActivity activity;

    UploadRetryClickListener(UserInfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showUploadDialog();
    }
}
