/*
 * When the login animation ends, hides passwordBox as INVISIBLE, so the view keeps its layout
 * space instead of collapsing as GONE would.
 */
package com.pelnotia.gamebox.ui.user;

import android.view.View;
import android.view.animation.Animation;

import com.pelnotia.gamebox.base.listener.EmptyAnimatorListener;

class LoginAnimationEndListener extends EmptyAnimatorListener {
    final LoginActivity activity;

    LoginAnimationEndListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.passwordBox.setVisibility(View.INVISIBLE);
    }
}
