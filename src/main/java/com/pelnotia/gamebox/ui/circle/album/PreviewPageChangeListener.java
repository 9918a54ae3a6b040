/*
 * Keeps the preview screen in step with its pager. On each page change it records the current
 * index, updates the counter title and sets the select icon from that photo's selected flag.
 */
package com.pelnotia.gamebox.ui.circle.album;

import android.support.v4.view.ViewPager;

import com.pelnotia.gamebox.R;

import java.util.Locale;

class PreviewPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final PreViewAlbumActivity activity;
    final int pageCount;

    PreviewPageChangeListener(PreViewAlbumActivity activity, int pageCount) {
        this.activity = activity;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentIndex = position;
        // Positions start at zero, so with 5 pages, position 0 reads "1/5".
        activity.titleBar.titleView.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, pageCount));
        activity.selected = activity.photos.get(position).selected;
        if (activity.selected) {
            activity.selectImage.setImageResource(R.drawable.ic_preview_photo_selected);
        } else {
            activity.selectImage.setImageResource(R.drawable.ic_preview_photo_select_normal);
        }
    }
}
