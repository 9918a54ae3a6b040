/*
 * Closes the album preview screen when the bound view is clicked, by finishing the activity it
 * holds.
 */
package com.pelnotia.gamebox.ui.circle.album;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PreViewAlbumActivity activity;

    BackClickListener(PreViewAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
