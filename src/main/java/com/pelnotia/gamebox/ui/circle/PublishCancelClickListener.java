/*
 * Right button of the leave-without-publishing dialog: it finishes the publish screen and drops
 * the unsent post.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class PublishCancelClickListener implements View.OnClickListener {
	final PublishDynamicActivity activity;

	PublishCancelClickListener(PublishDynamicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
