/*
 * Forwards a tap on a post author's avatar to the fragment's openAuthorPage, using the post
 * captured when the listener was built.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.bean.CircleDynamicInfo;

class DynamicAuthorHeadClickListener implements View.OnClickListener {
	final CircleDynamicListFragment fragment;
	final CircleDynamicInfo info;

	DynamicAuthorHeadClickListener(CircleDynamicListFragment fragment, CircleDynamicInfo info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		fragment.openAuthorPage(info);
	}
}
