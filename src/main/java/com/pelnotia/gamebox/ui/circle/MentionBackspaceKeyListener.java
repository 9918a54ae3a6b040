/*
 * Key listener for the comment input that drops a pending reply target when backspace is pressed
 * while the input holds only the reply prefix.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.KeyEvent;
import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;

class MentionBackspaceKeyListener implements View.OnKeyListener {
    final DynamicDetailActivity activity;

    MentionBackspaceKeyListener(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Backspace on an input holding only the reply prefix drops the whole reply target.
        if (keyCode == KeyEvent.KEYCODE_DEL && KeyEvent.ACTION_DOWN == event.getAction() && AppUtils.isNotEmpty(activity.replyNickname)) {
            // The prefix length is taken as 5 plus the nickname length. Example: nickname "Ann"
            // gives 8, so an input of length 8 is all prefix and gets cleared.
            if (null != activity.replyTarget && activity.commentInput.length() - 5 - activity.replyNickname.length() == 0) {
                activity.commentInput.setText("");
                activity.replyNickname = "";
                activity.replyTarget = null;
            }
        }
        // Returning false lets the key still reach the input's default handling.
        return false;
    }
}
