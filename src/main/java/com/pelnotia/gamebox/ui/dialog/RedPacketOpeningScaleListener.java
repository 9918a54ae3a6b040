/*
 * Applies each animated value of a ValueAnimator as the same X and Y scale to the dialog's
 * envelope halves, head image, stamp, both texts and close button, so they all grow or shrink
 * together.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.animation.ValueAnimator;

class RedPacketOpeningScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final RedPacketOpeningDialog dialog;

    RedPacketOpeningScaleListener(RedPacketOpeningDialog dialog) {
        this.dialog = dialog;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast expects a float-valued animator. A value of 0.5, for example, draws every
        // listed view at half size around its pivot.
        float value = (Float) animation.getAnimatedValue();
        dialog.topHalf.setScaleX(value);
        dialog.topHalf.setScaleY(value);
        dialog.bottomHalf.setScaleX(value);
        dialog.bottomHalf.setScaleY(value);
        dialog.headImage.setScaleX(value);
        dialog.headImage.setScaleY(value);
        dialog.stampView.setScaleX(value);
        dialog.stampView.setScaleY(value);
        dialog.fromText.setScaleX(value);
        dialog.fromText.setScaleY(value);
        dialog.descText.setScaleX(value);
        dialog.descText.setScaleY(value);
        dialog.closeButton.setScaleX(value);
        dialog.closeButton.setScaleY(value);
    }
}
