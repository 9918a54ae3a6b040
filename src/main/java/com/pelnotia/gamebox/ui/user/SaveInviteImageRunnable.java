/*
 * Captures ShareInviteCodeActivity's share layout as a bitmap and writes it to posterFile, then
 * hands off to ShareInviteRunnable on the UI thread to show the share panel.
 */
package com.pelnotia.gamebox.ui.user;

import android.graphics.Bitmap;

import com.pelnotia.gamebox.base.util.BitmapUtils;
import com.pelnotia.gamebox.base.util.FileUtils;

class SaveInviteImageRunnable implements Runnable {
    final ShareInviteCodeActivity activity;

    SaveInviteImageRunnable(ShareInviteCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapUtils.captureView(activity.shareRootBox);
        FileUtils.saveBitmap(bitmap, activity.posterFile.getAbsolutePath());
        // The view updates in ShareInviteRunnable go through runOnUiThread, so they run on the UI
        // thread even when this runnable does not.
        activity.runOnUiThread(new ShareInviteRunnable(this));
    }
}
