/*
 * Opens DynamicDetailActivity for the fragment's publishId. The field is read at click time, so a
 * later change to publishId is picked up.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class CommentReplyDynamicDetailClickListener implements View.OnClickListener
{
    final CommentReplyListFragment fragment;

    CommentReplyDynamicDetailClickListener( CommentReplyListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        DynamicDetailActivity.start( fragment.publishId );
    }
}
