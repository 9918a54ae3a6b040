/*
 * Builds and shows the file upload dialog for GetBackIdCardActivity from its prepared uploadTask,
 * and registers the activity as the upload listener; uploadTask must be set before this runs.
 */
package com.pelnotia.gamebox.ui.user;

import com.pelnotia.gamebox.base.http.upload.FileUploadDialog;
import com.pelnotia.gamebox.base.http.upload.UploadListener;

class FileUploadRunnable implements Runnable {
    final GetBackIdCardActivity activity;

    FileUploadRunnable(GetBackIdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uploadDialog = FileUploadDialog.newInstance(activity.uploadTask);
        this.activity.uploadDialog.setListener((UploadListener) activity);
        this.activity.uploadDialog.showSelf();
    }
}
