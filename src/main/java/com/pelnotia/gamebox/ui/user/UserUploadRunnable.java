/*
 * Creates uploadDialog for UserInfoSettingActivity from its current uploadTask, sets the activity
 * as upload listener and shows the dialog; showUploadDialog posts this onto the avatar view.
 */
package com.pelnotia.gamebox.ui.user;

import com.pelnotia.gamebox.base.http.upload.FileUploadDialog;
import com.pelnotia.gamebox.base.http.upload.UploadListener;

class UserUploadRunnable implements Runnable {
    final UserInfoSettingActivity activity;

    UserUploadRunnable(UserInfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uploadDialog = FileUploadDialog.newInstance(activity.uploadTask);
        this.activity.uploadDialog.setListener((UploadListener) activity);
        this.activity.uploadDialog.showSelf();
    }
}
