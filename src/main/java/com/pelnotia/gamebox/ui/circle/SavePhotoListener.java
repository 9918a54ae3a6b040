/*
 * Save callback of the preview's photo dialog: it takes a bitmap from the photo view captured at
 * construction and passes it to the activity's saveBitmap.
 */
package com.pelnotia.gamebox.ui.circle;

import com.pelnotia.gamebox.base.util.BitmapUtils;
import com.pelnotia.gamebox.ui.common.SavePhotoDialogFragment;
import com.pelnotia.gamebox.view.photoview.PhotoView;

class SavePhotoListener implements SavePhotoDialogFragment.OnSaveListener {
	final PreViewImageActivity activity;
	final PhotoView photoView;

	SavePhotoListener(PreViewImageActivity activity, PhotoView photoView) {
		this.activity = activity;
		this.photoView = photoView;
	}

	@Override
	public void onSave() {
		activity.saveBitmap(BitmapUtils.getBitmap(photoView));
	}
}
