/*
 * Closes the image preview activity when clicked.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class PreviewFinishClickListener implements View.OnClickListener {
	final PreViewImageActivity activity;

	PreviewFinishClickListener(PreViewImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
