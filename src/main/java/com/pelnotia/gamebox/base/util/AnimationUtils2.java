/*
 * Plays view animations loaded from resources while switching visibility. show makes the view
 * visible before animating it in. hide animates it out and sets it to GONE only when the animation
 * ends, through HideOnAnimationEnd.
 */
package com.pelnotia.gamebox.base.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

public class AnimationUtils2 {

    public static void show(View view, int animResId) {
        show(view, animResId, 0);
    }

    public static void show(View view, int animResId, long duration) {
        showWithListener(view, animResId, duration, null);
    }

    public static void showWithListener(View view, int animResId, long duration, AnimationListener listener) {
        Animation animation = ResUtils.getAnimation(animResId);
        // A duration of zero or less keeps the duration defined in the animation resource.
        if (duration > 0) animation.setDuration(duration);
        if (listener != null) animation.setAnimationListener(listener);

        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static void hide(View view, int animResId) {
        hide(view, animResId, 0, null);
    }

    public static void hide(View view, int animResId, AnimationListener listener) {
        hide(view, animResId, 0, listener);
    }

    public static void hide(View view, int animResId, long duration, AnimationListener listener) {
        // An already gone view is not animated again, and in that case the caller's listener is
        // not called.
        if (view.getVisibility() == View.GONE)
            return;

        Animation animation = ResUtils.getAnimation(animResId);
        if (duration > 0) animation.setDuration(duration);
        animation.setAnimationListener(new HideOnAnimationEnd(view, listener));
        view.startAnimation(animation);
    }
}
