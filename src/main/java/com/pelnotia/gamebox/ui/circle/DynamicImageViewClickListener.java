/*
 * Shows the options popup for the post whose adapter position is stored in the clicked view's tag,
 * anchored to the captured image view.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;
import android.widget.ImageView;

import com.pelnotia.gamebox.bean.CircleDynamicInfo;

class DynamicImageViewClickListener implements View.OnClickListener {
	final CircleDynamicListFragment fragment;
	final ImageView imageView;

	DynamicImageViewClickListener(CircleDynamicListFragment fragment, ImageView imageView) {
		this.fragment = fragment;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		// The position is stored on the fragment before the lookup, so it stays set even when the
		// lookup finds no post and the method returns early.
		fragment.pendingPosition = (int) v.getTag();
		CircleDynamicInfo info = fragment.adapter.getItem(fragment.pendingPosition);
		if (null == info) {
			return;
		}
		fragment.showOptionsPopup(imageView, info);
	}
}
