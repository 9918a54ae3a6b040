/*
 * Animation listener used by AnimationUtils2.hide: when the hide animation ends it sets the view
 * to GONE first, so the caller's optional listener already sees the view gone.
 */
package com.pelnotia.gamebox.base.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.pelnotia.gamebox.base.listener.EmptyAnimatorListener;

final class HideOnAnimationEnd extends EmptyAnimatorListener {
    final View view;
    final AnimationListener listener;

    HideOnAnimationEnd(View view, AnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
        if (listener != null) listener.onAnimationEnd(animation);
    }
}
