/*
 * Click handler that opens the detail screen for one comment, passing the comment's id together
 * with the publish id held by the owning fragment.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.bean.DynamicCommentInfo;

class CommentDetailClickListener implements View.OnClickListener {
    final DynamicCommentListFragment fragment;
    final DynamicCommentInfo info;

    CommentDetailClickListener(DynamicCommentListFragment fragment, DynamicCommentInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        CommentDetailActivity.start(info.id, fragment.publishId);
    }
}
