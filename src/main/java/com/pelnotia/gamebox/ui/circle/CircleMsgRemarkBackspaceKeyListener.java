/*
 * Key listener for CircleMsgRemarkFragment's remark input. When backspace is pressed and only the
 * reply prefix is left, it cancels the pending reply and hides the remark layout and the soft
 * keyboard.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.KeyEvent;
import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;

class CircleMsgRemarkBackspaceKeyListener implements View.OnKeyListener
{
    final CircleMsgRemarkFragment fragment;

    CircleMsgRemarkBackspaceKeyListener( CircleMsgRemarkFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey( View v, int keyCode, KeyEvent event )
    {
        // backspace while only the reply prefix is left drops the reply target
        if( KeyEvent.KEYCODE_DEL == keyCode && KeyEvent.ACTION_DOWN == event.getAction() && AppUtils.isNotEmpty(
                fragment.replyToName ) && null != fragment.replyTarget
                && fragment.commentInput.length() - 5 - fragment.replyToName.length() == 0 )
        {
            // The check above matches when the input is exactly 5 characters longer than
            // replyToName, e.g. 8 characters for a 3-letter name.
            fragment.commentInput.setText( "" );
            fragment.replyToName = "";
            fragment.replyTarget = null;
            fragment.remarkLayout.setVisibility( View.GONE );
            UiUtils.hideSoftInput( fragment.commentInput );
        }
        // Returns false, so the key is not consumed and the input still handles it.
        return false;
    }
}
