/*
 * Runnable that opens a file upload dialog built from a CreateCircleActivity's uploader, stores
 * the dialog on that activity and sends the dialog's upload callbacks back to the activity.
 */
package com.pelnotia.gamebox.ui.circle;

import com.pelnotia.gamebox.base.http.upload.FileUploadDialog;
import com.pelnotia.gamebox.base.http.upload.UploadListener;

class CircleUploadTask implements Runnable {
    final CreateCircleActivity activity;

    CircleUploadTask(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uploadDialog = FileUploadDialog.newInstance(activity.uploader);
        activity.uploadDialog.setListener((UploadListener) activity);
        activity.uploadDialog.showSelf();
    }
}
