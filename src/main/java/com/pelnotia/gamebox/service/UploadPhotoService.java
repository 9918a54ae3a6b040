/*
 * Started service that uploads AlbumManager's selected photos through the shared UploadManager. It
 * joins UploadManager's listeners in onCreate and leaves them in onDestroy, so upload callbacks
 * reach it only while the service exists.
 */
package com.pelnotia.gamebox.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.http.upload.UploadListener;
import com.pelnotia.gamebox.base.util.AlbumManager;
import com.pelnotia.gamebox.login.UploadManager;

public class UploadPhotoService extends Service implements UploadListener {
    private UploadManager uploadManager;
    public UploadPhotoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so callers must start the service rather than bind to it.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public void onCreate() {
        uploadManager = UploadManager.getInstance();
        uploadManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        uploadManager.removeListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int i, final int i2) {
        // A null intent returns the incoming flags value as the start mode.
        if (intent == null) {
            return i;
        }
        // Uploads whatever AlbumManager holds at the moment the command arrives. Any other
        // action value does nothing.
        if (intent.getIntExtra("action", -1) == 1) {
            uploadManager.uploadImages(AlbumManager.getInstance().getSelectedPhotos());
        }
        // Handled intents get Service's default start mode, which is START_STICKY unless the app
        // targets a very old API level.
        return super.onStartCommand(intent, i, i2);
    }

    @Override
    public void onProgress(String str, long j, long j2) {

    }

    @Override
    public void onSuccess(String filePath, HttpResponse response) {

    }

    @Override
    public void onFailure(String filePath, int errCode, Exception e) {

    }
}
