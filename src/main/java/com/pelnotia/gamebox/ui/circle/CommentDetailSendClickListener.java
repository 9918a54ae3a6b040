/*
 * Sends a comment from CommentDetailActivity. When UserManager.checkLoginOrRedirect returns true,
 * it shows the not-logged-in tip and stops. Otherwise it calls the activity's sendComment.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.login.UserManager;

class CommentDetailSendClickListener implements View.OnClickListener
{
    final CommentDetailActivity activity;

    CommentDetailSendClickListener( CommentDetailActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View v )
    {
        if( UserManager.checkLoginOrRedirect() )
        {
            Toaster.showMessageRes( R.string.tip_unlogin );
            return;
        }
        activity.sendComment();
    }
}
