/*
 * Opens the screenshot viewer: it fades the picture panel in and moves the pager to the index
 * stored as the clicked view's Integer tag.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AnimationUtils2;

class ScreenshotClickListener implements View.OnClickListener {
    final GameDetailInfoFragment fragment;

    ScreenshotClickListener(GameDetailInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Does nothing until the pager exists.
        if (fragment.pager == null)
            return;
        int position = (Integer) view.getTag();
        AnimationUtils2.show(fragment.picPanel, R.anim.alpha_in);
        fragment.pager.setCurrentItem(position);
    }
}
