/*
 * Opens the full-screen image preview when a thumbnail inside a post's multi-image view is tapped,
 * starting at that image's index in the post's image list.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.bean.CircleDynamicInfo;
import com.pelnotia.gamebox.view.MultiImageView;

class DynamicImageClickListener implements MultiImageView.OnItemClickListener {
	final CircleDynamicListFragment fragment;
	final CircleDynamicInfo info;

	DynamicImageClickListener(CircleDynamicListFragment fragment, CircleDynamicInfo info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public void onItemClick(View v, int position) {
		PreViewImageActivity.launch(info.post_img, position);
	}
}
