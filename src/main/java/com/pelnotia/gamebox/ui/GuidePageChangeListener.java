/*
 * Switches the guide screen's buttons as pages change: only the last guide image shows the start
 * button, and every other page shows the ignore button instead.
 */
package com.pelnotia.gamebox.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    /**
     * The scroll progress and scroll state callbacks are required by the interface and left empty.
     */
    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // With 4 images, position 3 shows start and hides ignore, while positions 0 to 2 do the
        // reverse.
        if (position == activity.guideImages.length - 1) {
            activity.startButton.setVisibility(View.VISIBLE);
            activity.ignoreButton.setVisibility(View.GONE);
        } else {
            activity.startButton.setVisibility(View.GONE);
            activity.ignoreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
