/*
 * Opens the save dialog for the long-pressed photo in the image preview. Returning false leaves
 * the long press unconsumed.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.view.photoview.PhotoView;

class PhotoLongClickListener implements View.OnLongClickListener {
	final PreViewImageActivity activity;
	final PhotoView photoView;

	PhotoLongClickListener(PreViewImageActivity activity, PhotoView photoView) {
		this.activity = activity;
		this.photoView = photoView;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.showSaveDialog(photoView);
		return false;
	}
}
