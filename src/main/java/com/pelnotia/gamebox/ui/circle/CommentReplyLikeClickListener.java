/*
 * Sends a like request for the comment shown by CommentReplyListFragment. The request is
 * CirclePublish/like with like_type 2, the commenter's uid, the publish id, the comment id and its
 * text. The result goes to CommentReplyLikeResultCallback, which updates the fragment.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;

class CommentReplyLikeClickListener implements View.OnClickListener
{
    final CommentReplyListFragment fragment;

    CommentReplyLikeClickListener( CommentReplyListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        HttpRequest request = fragment.getLoadingHelper();
        request.setPath( "CirclePublish/like" );
        request.setRequestId( 1101 );
        request.addParam( "like_type", 2 );
        request.addParam( "uid", fragment.commentInfo.user_id );
        request.addParam( "publish_id", fragment.publishId );
        request.addParam( "content_id", fragment.commentInfo.id );
        request.addParam( "cmt_content", fragment.commentInfo.review );
        request.execute( new CommentReplyLikeResultCallback( this ) );
    }
}
