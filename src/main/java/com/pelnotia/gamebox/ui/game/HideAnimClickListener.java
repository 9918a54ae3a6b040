/*
 * Click handler that fades the screenshot panel out with the alpha_out animation.
 * ScreenshotClickListener fades the same panel in.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AnimationUtils2;

class HideAnimClickListener implements View.OnClickListener {
    final GameDetailInfoFragment fragment;

    HideAnimClickListener(GameDetailInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AnimationUtils2.hide(fragment.picPanel, R.anim.alpha_out);
    }
}
