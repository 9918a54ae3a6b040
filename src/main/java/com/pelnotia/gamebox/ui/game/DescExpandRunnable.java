/*
 * Shows the description's expand toggle only when the description text takes more than three
 * lines.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

class DescExpandRunnable implements Runnable {

    final GameDetailInfoFragment fragment;

    DescExpandRunnable(GameDetailInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // getLineCount returns 0 before the TextView has been laid out, so this check only works
        // after layout.
        if (fragment.descView.getLineCount() > 3)
            fragment.descToggle.setVisibility(View.VISIBLE);
    }
}
