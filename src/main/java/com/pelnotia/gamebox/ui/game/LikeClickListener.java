/*
 * Like handler for a game comment. The count and icon are updated on screen at once, and then a
 * rate_review request is sent with a null listener, so no response is handled here.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.GameCommentInfo;
import com.pelnotia.gamebox.login.UserManager;

class LikeClickListener implements View.OnClickListener {
    final GameDetailCommentFragment fragment;

    LikeClickListener(GameDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GameCommentInfo info = (GameCommentInfo) view.getTag();
        // A comment already liked (rated_by 1) ignores further clicks, which keeps the count from
        // rising twice.
        if (info.rated_by == 1) {
            return;
        }
        if (UserManager.checkLoginOrRedirect()) {
            Toaster.showMessageRes(R.string.tip_unlogin);
            return;
        }
        // The clicked view must be the TextView that shows the count. For example, rated_count 7
        // becomes 8 and the text reads 8.
        TextView likeView = (TextView) view;
        info.rated_count++;
        info.rated_by = 1;
        likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_like_on, 0);
        likeView.setText(String.valueOf(info.rated_count));

        HttpRequest request = fragment.getLoadingHelper();
        request.setPath("game/rate_review");
        request.setRequestId(1059);
        request.addParam("review_id", info.id);
        // No loading view is shown for this request.
        request.setAutoShowView(false);
        request.execute(null);
    }
}
