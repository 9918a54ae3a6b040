/*
 * Glide listener for the invite poster in ShareInviteCodeActivity. On either outcome it hides the
 * loading indicator and fills posterImage itself: with the bundled share picture on failure, or
 * with the downloaded file decoded to a bitmap on success.
 */
package com.pelnotia.gamebox.ui.user;

import android.graphics.BitmapFactory;

import com.bumptech.glide.load.engine.GlideException;
import com.pelnotia.gamebox.R;

import java.io.File;

class InviteImageLoadListener implements com.bumptech.glide.request.RequestListener<File> {
    final ShareInviteCodeActivity activity;

    InviteImageLoadListener(ShareInviteCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<File> target, boolean isFirstResource) {
        activity.setLoadingVisible(false);
        activity.posterImage.setImageResource(R.drawable.pic_invite_share);
        // Returning true tells Glide the failure is handled here, so Glide does not apply its own
        // error handling to the target.
        return true;
    }

    @Override
    public boolean onResourceReady(File file, Object model, com.bumptech.glide.request.target.Target<File> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        activity.setLoadingVisible(false);
        activity.posterImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        return true;
    }
}
