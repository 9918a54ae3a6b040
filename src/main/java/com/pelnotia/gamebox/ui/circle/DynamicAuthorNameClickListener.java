/*
 * Forwards a tap on a post author's name to openAuthorPage with the captured post, so the name and
 * the avatar lead to the same page.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.bean.CircleDynamicInfo;

class DynamicAuthorNameClickListener implements View.OnClickListener {
	final CircleDynamicListFragment fragment;
	final CircleDynamicInfo info;

	DynamicAuthorNameClickListener(CircleDynamicListFragment fragment, CircleDynamicInfo info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		fragment.openAuthorPage(info);
	}
}
