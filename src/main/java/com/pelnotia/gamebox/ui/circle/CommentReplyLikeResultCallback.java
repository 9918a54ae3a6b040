/*
 * Handles the result of the comment like request. On success it flips the comment's local like
 * state and count, swaps the like icon, rewrites the count text and shows a toast. On failure it
 * shows the response's network error. The request sent is the same either way, so the local
 * is_like value alone decides which way to flip.
 */
package com.pelnotia.gamebox.ui.circle;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;

class CommentReplyLikeResultCallback implements HttpRequest.RequestListener
{
    final CommentReplyLikeClickListener owner;

    CommentReplyLikeResultCallback( CommentReplyLikeClickListener owner )
    {
        this.owner = owner;
    }

    @Override
    public void onSuccess( int reqId, HttpResponse response, okhttp3.Call callback )
    {
        // An is_like of 1 is read as already liked, so success here counts as an unlike: e.g.
        // like_num 5 becomes 4 and the off icon is shown.
        if( 1 == owner.fragment.commentInfo.is_like )
        {
            owner.fragment.commentInfo.is_like = 0;
            owner.fragment.commentInfo.like_num--;
            owner.fragment.likeCount.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_circle_dynamic_like_off,
                    0, 0, 0 );
            Toaster.showMessageRes( R.string.circle_dynamic_unlike_success );
        }
        else
        {
            owner.fragment.commentInfo.is_like = 1;
            owner.fragment.commentInfo.like_num++;
            owner.fragment.likeCount.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_like_on, 0, 0, 0 );
            Toaster.showMessageRes( R.string.circle_dynamic_like_success );
        }
        owner.fragment.likeCount.setText( StringUtils.formatCount( owner.fragment.commentInfo.like_num ) );
    }

    @Override
    public void onFailure( int reqId, HttpResponse response, okhttp3.Call callback, Exception e )
    {
        response.showNetworkError();
    }
}
