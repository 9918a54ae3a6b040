/*
 * Opens the commenter's circle home page. If the comment's user_id equals UserManager.getUserId(),
 * it starts MyCircleHomePageActivity. Otherwise it starts HisCircleHomePageActivity with the
 * commenter's id and nickname.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.login.UserManager;

class CommentReplyHomePageClickListener implements View.OnClickListener
{
    final CommentReplyListFragment fragment;

    CommentReplyHomePageClickListener( CommentReplyListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        if( UserManager.getUserId() == fragment.commentInfo.user_id )
        {
            AppUtils.startTopActivity( MyCircleHomePageActivity.class );
        }
        else
        {
            HisCircleHomePageActivity.start( fragment.commentInfo.user_id, fragment.commentInfo.nickname );
        }
    }
}
