/*
 * Click handler for reporting a game comment. When the login check returns true a toast is shown.
 * Otherwise the comment's id, nickname and text from the view tag go to the report screen.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.GameCommentInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.common.ReportActivity;

class ReportClickListener implements View.OnClickListener {
    final GameDetailCommentFragment fragment;

    ReportClickListener(GameDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (UserManager.checkLoginOrRedirect()) {
            Toaster.showMessageRes(R.string.tip_unlogin);
            return;
        }
        // The clicked view's tag must be the row's GameCommentInfo.
        GameCommentInfo info = (GameCommentInfo) view.getTag();
        ReportActivity.startReport(info.id, info.nickname, info.text);
    }
}
