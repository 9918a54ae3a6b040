/*
 * Click handler for one comment's author. It compares the logged-in user's id with the comment's
 * user_id and opens the viewer's own circle home page on a match, otherwise the author's page.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.DynamicCommentInfo;
import com.pelnotia.gamebox.login.UserManager;

class CommentAuthorClickListener implements View.OnClickListener {
    final DynamicCommentListFragment fragment;
    final DynamicCommentInfo info;

    CommentAuthorClickListener(DynamicCommentListFragment fragment, DynamicCommentInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        int uid = UserManager.getUserId();
        if (uid == info.user_id) {
            AppUtils.startTopActivity(MyCircleHomePageActivity.class);
        } else {
            // The nickname is passed along so the other user's page can show it in its title
            // before its own profile request returns.
            HisCircleHomePageActivity.start(info.user_id, info.nickname);
        }
    }
}
