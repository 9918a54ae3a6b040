/*
 * Focus handler for the comment input. While it has focus, the list's scrolling is locked and the
 * outer layout animates to its maximum scroll. When focus is lost, scrolling is enabled again and
 * the soft keyboard is hidden.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import com.pelnotia.gamebox.base.util.UiUtils;

class CommentFocusListener implements View.OnFocusChangeListener {

    final GameDetailCommentFragment fragment;

    CommentFocusListener(GameDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        fragment.layoutManager.setScrollEnabled(!focused);
        if (!focused)
            UiUtils.hideSoftInput(fragment.commentEdit);
        else {
            // When scrollableLayout is null, only the scroll lock applies.
            if (fragment.scrollableLayout != null)
                fragment.scrollableLayout.animateScroll(fragment.scrollableLayout.getMaxScrollY()).start();
        }
    }
}
