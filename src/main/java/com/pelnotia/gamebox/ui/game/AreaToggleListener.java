/*
 * Click handler that switches the area description box between shown and hidden. It also swaps the
 * label text to match, so the label always offers the opposite action.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import com.pelnotia.gamebox.R;

class AreaToggleListener implements View.OnClickListener {

    final GameAreaListFragment fragment;

    AreaToggleListener(GameAreaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The box can be null, and clicks while it is unset do nothing.
        if (fragment.descBox == null)
            return;
        if (fragment.descBox.getVisibility() == View.VISIBLE) {
            fragment.lookDescView.setText(R.string.game_area_desc_look);
            fragment.descBox.setVisibility(View.GONE);
        } else {
            fragment.lookDescView.setText(R.string.game_area_desc_hide);
            fragment.descBox.setVisibility(View.VISIBLE);
        }
    }
}
