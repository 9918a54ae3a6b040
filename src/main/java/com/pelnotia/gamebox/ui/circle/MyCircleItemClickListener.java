/*
 * Opens a circle's home page, by circle id, when a row of the user's circle list is tapped.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.bean.CircleInfo;

class MyCircleItemClickListener implements HeaderFooterAdapter.OnItemClickListener {
	final MyCircleFragment fragment;

	MyCircleItemClickListener(MyCircleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View v, int position) {
		// Positions at or beyond the size of circleList do nothing, so they are never used to
		// index the list.
		if (position < fragment.circleList.size()) {
			fragment.openCircleHome(((CircleInfo) fragment.circleList.get(position)).id);
		}
	}
}
