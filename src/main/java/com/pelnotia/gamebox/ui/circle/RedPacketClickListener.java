/*
 * Requests details of the red packet attached to the post at the adapter position in the clicked
 * view's tag. It stores that position on the fragment first.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.bean.CircleDynamicInfo;

class RedPacketClickListener implements View.OnClickListener {
	final CircleDynamicListFragment fragment;

	RedPacketClickListener(CircleDynamicListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.pendingPosition = (int) v.getTag();
		CircleDynamicInfo info = fragment.adapter.getItems().get(fragment.pendingPosition);
		fragment.requestRedPacketDetail(info.red_packet_no);
	}
}
