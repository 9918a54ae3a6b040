/*
 * On each animator frame, copies the current value into the X and Y scale of the envelope's two
 * halves, stamp, info text and close button, so all of them grow or shrink together.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.animation.ValueAnimator;

class DismantlScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final DismantlRedEnvelopeActivity activity;

    DismantlScaleListener(DismantlRedEnvelopeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float-valued animator; an animator producing another value type would
        // throw here on the first frame.
        float animatedValue = (float) animation.getAnimatedValue();

        activity.topHalf.setScaleX(animatedValue);
        activity.topHalf.setScaleY(animatedValue);
        activity.bottomHalf.setScaleX(animatedValue);
        activity.bottomHalf.setScaleY(animatedValue);

        activity.stampView.setScaleX(animatedValue);
        activity.stampView.setScaleY(animatedValue);
        activity.infoText.setScaleX(animatedValue);
        activity.infoText.setScaleY(animatedValue);
        activity.closeButton.setScaleX(animatedValue);
        activity.closeButton.setScaleY(animatedValue);
    }
}
