package com.pelnotia.gamebox.ui.user;

import android.graphics.BitmapFactory;

import com.bumptech.glide.load.b.z;
import com.pelnotia.gamebox.R;

import java.io.File;

/**
 * Handles the poster load, and in both outcomes the loading view is hidden.
 */
class InviteImageLoadListener implements b.b.a.e.f<File> {
    final ShareInviteCodeActivity activity;

    InviteImageLoadListener(ShareInviteCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * On failure the bundled invite poster is shown instead.
     */
    @Override
    public boolean a(z e, Object model, b.b.a.e.a.h<File> target, boolean isFirstResource) {
        activity.setLoadingVisible(false);
        activity.posterImage.setImageResource(R.drawable.pic_invite_share);
        return true;
    }

    /**
     * On success the downloaded file is decoded straight into the poster view.
     */
    @Override
    public boolean a(File file, Object model, b.b.a.e.a.h<File> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
        activity.setLoadingVisible(false);
        activity.posterImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        return true;
    }
}
