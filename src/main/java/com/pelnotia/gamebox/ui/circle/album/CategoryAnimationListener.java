/*
 * Hides the category fragment of the local album screen once the attached animation ends, so the
 * panel disappears only after its animation has played.
 */
package com.pelnotia.gamebox.ui.circle.album;

import android.view.animation.Animation;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.listener.EmptyAnimatorListener;

class CategoryAnimationListener extends EmptyAnimatorListener {
    final LocalAlbumActivity activity;

    CategoryAnimationListener(LocalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.hideView(R.id.frag_category);
    }
}
