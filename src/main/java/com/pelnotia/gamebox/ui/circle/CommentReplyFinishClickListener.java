/*
 * Closes the activity hosting CommentReplyListFragment on click. The null check skips this when
 * the fragment is detached and getActivity returns null.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class CommentReplyFinishClickListener implements View.OnClickListener
{
    final CommentReplyListFragment fragment;

    CommentReplyFinishClickListener( CommentReplyListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        if( fragment.getActivity() != null )
        {
            fragment.getActivity().finish();
        }
    }
}
