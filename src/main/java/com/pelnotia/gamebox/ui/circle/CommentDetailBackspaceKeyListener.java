/*
 * Key listener for CommentDetailActivity's input. When backspace is pressed while only the reply
 * prefix is left, it drops the pending reply by clearing the text, replyToName and replyTarget.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.KeyEvent;
import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;

class CommentDetailBackspaceKeyListener implements View.OnKeyListener
{
    final CommentDetailActivity activity;

    CommentDetailBackspaceKeyListener( CommentDetailActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey( View v, int keyCode, KeyEvent event )
    {
        // backspace while only the reply prefix is left drops the reply target
        if( KeyEvent.KEYCODE_DEL == keyCode && KeyEvent.ACTION_DOWN == event.getAction()
                && AppUtils.isNotEmpty( activity.replyToName ) && null != activity.replyTarget && activity.inputEdit
                .length() - 5 - activity.replyToName.length() == 0 )
        {
            // The condition holds when the input is exactly 5 characters longer than replyToName,
            // e.g. 9 characters for a 4-letter name.
            activity.inputEdit.setText( "" );
            activity.replyToName = "";
            activity.replyTarget = null;
        }
        // Returns false, which leaves the key to the input's own handling after the reset.
        return false;
    }
}
