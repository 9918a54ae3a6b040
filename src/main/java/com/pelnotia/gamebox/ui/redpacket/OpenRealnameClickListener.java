/*
 * Click listener used as the yes action of RedpacketDialogHelper's real-name tip. Tapping starts
 * RealnameRecognizeActivity through AppUtils.startTopActivity, and the stored helper is not read.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.user.RealnameRecognizeActivity;

/**
 * <p/>
 * 描述：Open realname recognize
 */
class OpenRealnameClickListener implements View.OnClickListener {
    final RedpacketDialogHelper owner;

    OpenRealnameClickListener(RedpacketDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AppUtils.startTopActivity(RealnameRecognizeActivity.class);
    }
}
