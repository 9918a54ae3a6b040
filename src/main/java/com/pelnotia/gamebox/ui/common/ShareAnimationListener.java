package com.pelnotia.gamebox.ui.common;

import android.view.animation.Animation;

import com.pelnotia.gamebox.base.listener.EmptyAnimatorListener;

/**
 * Closes the share dialog once the share panel has slid out.
 */
class ShareAnimationListener extends EmptyAnimatorListener {
    final ShareFragment fragment;

    ShareAnimationListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.dismissAllowingStateLoss();
    }
}
