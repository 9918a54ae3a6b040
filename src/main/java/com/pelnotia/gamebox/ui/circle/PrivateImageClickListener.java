/*
 * Shows the options popup for a post in the private list. The post is found through the adapter
 * position in the clicked view's tag, and that position is stored on the fragment.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;
import android.widget.ImageView;

import com.pelnotia.gamebox.bean.CircleDynamicInfo;

class PrivateImageClickListener implements View.OnClickListener {
	final PrivateDynamicListFragment fragment;
	final ImageView imageView;

	PrivateImageClickListener(PrivateDynamicListFragment fragment, ImageView imageView) {
		this.fragment = fragment;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		fragment.pendingPosition = (int) v.getTag();
		CircleDynamicInfo info = fragment.adapter.getItems().get(fragment.pendingPosition);
		fragment.showOptionsPopup(imageView, info);
	}
}
