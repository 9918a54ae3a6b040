/*
 * UI-thread follow-up to SaveInviteImageRunnable. It hides the loading state, reveals the share
 * button, and builds a share fragment of share type 2 that carries the saved poster image and a
 * text with the invite code filled in. It then shows that fragment.
 */
package com.pelnotia.gamebox.ui.user;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.ui.common.ShareFragment;

class ShareInviteRunnable implements Runnable {
    final SaveInviteImageRunnable task;

    ShareInviteRunnable(SaveInviteImageRunnable saveTask) {
        task = saveTask;
    }

    @Override
    public void run() {
        task.activity.setLoadingVisible(false);
        task.activity.shareButton.setVisibility(View.VISIBLE);
        ShareFragment.ShareBuilder builder = ShareFragment.builder();
        builder.setShareType(2);
        builder.setImagePath(task.activity.posterFile.getAbsolutePath());
        builder.setText(task.activity.getString(R.string.text_share_invite_code, new Object[]{task.activity.inviteCode}));
        task.activity.shareFragment = builder.build();
        task.activity.shareFragment.showSelf();
    }
}
