/*
 * Click handler for a circle entry in the game detail. It reads the CircleInfo from the view tag
 * and opens that circle's home page, but only when the login check lets it through.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.circle.CircleHomePageActivity;

class CircleClickListener implements View.OnClickListener {
    final GameDetailInfoFragment.CircleAdapter adapter;

    CircleClickListener(GameDetailInfoFragment.CircleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        CircleInfo info = (CircleInfo) view.getTag();
        // A true result is handled as not logged in: a toast is shown and navigation is skipped.
        if (UserManager.checkLoginOrRedirect()) {
            Toaster.showMessageRes(R.string.tip_unlogin);
            return;
        }
        CircleHomePageActivity.start(info.id);
    }
}
