/*
 * Updates the preview's page indicator on each swipe, showing a one-based index over the fixed
 * page count, e.g. position 0 of 5 reads "1/5".
 */
package com.pelnotia.gamebox.ui.circle;

import android.support.v4.view.ViewPager;

import java.util.Locale;

class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final PreViewImageActivity activity;
	final int pageCount;

	PhotoPageChangeListener(PreViewImageActivity activity, int pageCount) {
		this.activity = activity;
		this.pageCount = pageCount;
	}

	@Override
	public void onPageSelected(int position) {
		activity.indexText.setText(
				String.format(Locale.getDefault(), "%d/%d", position + 1, pageCount)
		);
	}
}
