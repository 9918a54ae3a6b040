/*
 * Clears focus from the comment input whenever the outer scrollable layout reports a scroll
 * fraction of exactly 0, that is, when dy is 0.
 */
package com.pelnotia.gamebox.ui.game;

import ru.noties.scrollable.OnScrollChangedListener;

class CommentScrollListener implements OnScrollChangedListener {
    final GameDetailCommentFragment fragment;

    CommentScrollListener(GameDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(int dy, int y, int maxY) {
        float scroll = (float) dy / maxY;
        if (scroll == 0f && fragment.commentEdit != null)
            fragment.commentEdit.clearFocus();
    }
}
