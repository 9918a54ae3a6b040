/*
 * Opens the profile of a user tapped in the like list. If the id matches the logged-in user, it
 * opens the user's own circle home page; otherwise it opens the other user's page with their id
 * and nickname.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.LikeInfo;
import com.pelnotia.gamebox.login.UserManager;

class LikeItemClickListener implements View.OnClickListener {
	final DynamicLikeListFragment fragment;
	final LikeInfo info;

	LikeItemClickListener(DynamicLikeListFragment fragment, LikeInfo info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		int loginId = UserManager.getUserId();
		if (loginId == info.rpy_user_id) {
			AppUtils.startTopActivity(MyCircleHomePageActivity.class);
		} else {
			HisCircleHomePageActivity.start(info.rpy_user_id, info.nickname);
		}
	}
}
