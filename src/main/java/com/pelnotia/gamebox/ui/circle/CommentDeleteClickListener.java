/*
 * Click handler that asks the server to delete one comment, sending the comment's user id and
 * comment id, with the reply delivered to the fragment under request id 1115.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.bean.DynamicCommentInfo;

class CommentDeleteClickListener implements View.OnClickListener {
    final DynamicCommentListFragment fragment;
    final DynamicCommentInfo info;

    CommentDeleteClickListener(DynamicCommentListFragment fragment, DynamicCommentInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The request comes from the fragment's loading helper and executes with the fragment as
        // callback, so the fragment handles the result.
        HttpRequest request = fragment.getLoadingHelper();
        request.setPath("CirclePublish/delComment");
        request.setRequestId(1115);
        request.addParam("uid", info.user_id);
        request.addParam("review_id", info.id);
        request.execute(fragment);
    }
}
