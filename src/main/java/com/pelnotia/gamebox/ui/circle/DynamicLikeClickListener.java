/*
 * Sends a like request for the post at the adapter position in the clicked view's tag. The
 * fragment handles the reply under request id 1101.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.bean.CircleDynamicInfo;

class DynamicLikeClickListener implements View.OnClickListener {
	final CircleDynamicListFragment fragment;

	DynamicLikeClickListener(CircleDynamicListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// 动态点赞：二手动态（post_type 为 2）like_type 为 3，其余为 1
		fragment.pendingPosition = (int) v.getTag();
		// The post is read directly from the adapter's item list, so the tag must be a valid index
		// into that list.
		CircleDynamicInfo info = fragment.adapter.getItems().get(fragment.pendingPosition);
		HttpRequest request = fragment.getLoadingHelper();
		request.setPath("CirclePublish/like");
		request.setRequestId(1101);
		request.addParam("like_type", 2 == info.post_type ? 3 : 1);
		request.addParam("uid", info.user_id);
		request.addParam("publish_id", info.id);
		// The post id is sent under both publish_id and content_id.
		request.addParam("content_id", info.id);
		request.execute(fragment);
	}
}
