/*
 * Click listener used as the yes action of RedpacketDialogHelper's set-pay-password tip. Tapping
 * starts SetPayPasswordActivity through AppUtils.startTopActivity, and the stored helper is not
 * read.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.pay.SetPayPasswordActivity;

/**
 * <p/>
 * 描述：Open pay password setting
 */
class OpenSetPayPasswordClickListener implements View.OnClickListener {
    final RedpacketDialogHelper owner;

    OpenSetPayPasswordClickListener(RedpacketDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AppUtils.startTopActivity(SetPayPasswordActivity.class);
    }
}
