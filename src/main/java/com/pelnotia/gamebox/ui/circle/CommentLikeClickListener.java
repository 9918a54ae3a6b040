/*
 * Click handler shared by comment rows that sends a like for the comment at the clicked row, with
 * the fragment receiving the reply as request 1101.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.bean.DynamicCommentInfo;

class CommentLikeClickListener implements View.OnClickListener {
    final DynamicCommentListFragment fragment;

    CommentLikeClickListener(DynamicCommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the row position as an Integer. It is kept in
        // fragment.selectedPosition, where later code can read which row was liked.
        fragment.selectedPosition = (int) v.getTag();
        DynamicCommentInfo commentInfo = (DynamicCommentInfo) fragment.adapter.getItems().get(fragment.selectedPosition);
        // A null entry at that position ends the click without a request.
        if (null == commentInfo) {
            return;
        }
        HttpRequest request = fragment.getLoadingHelper();
        request.setPath("CirclePublish/like");
        request.setRequestId(1101);
        request.addParam("like_type", 2);
        request.addParam("uid", commentInfo.user_id);
        request.addParam("publish_id", fragment.publishId);
        request.addParam("content_id", commentInfo.id);
        request.addParam("cmt_content", commentInfo.text);
        request.execute(fragment);
    }
}
