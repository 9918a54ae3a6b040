package com.pelnotia.gamebox.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the side pages of a pager down to minScale; the centred page is full size.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private final float minScale;

    public ScalePageTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(minScale, 1 - Math.abs(position) * (1 - minScale));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
