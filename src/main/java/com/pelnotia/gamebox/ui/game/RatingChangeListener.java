/*
 * Keeps user ratings above zero: a user change to 0 or below is reset to 1, while programmatic
 * changes are left alone.
 */
package com.pelnotia.gamebox.ui.game;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final GameDetailCommentFragment fragment;

    RatingChangeListener(GameDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean fromUser) {
        if (v <= 0 && fromUser)
            ratingBar.setRating(1);
    }
}
