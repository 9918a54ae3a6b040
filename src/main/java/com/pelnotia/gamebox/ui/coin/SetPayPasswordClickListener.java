/*
 * Opens the pay-password setup screen through AppUtils.startTopActivity when its view is clicked.
 */
package com.pelnotia.gamebox.ui.coin;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.pay.SetPayPasswordActivity;

/**
 * FileName: SetPayPasswordClickListener
 */
class SetPayPasswordClickListener implements View.OnClickListener {
    final UpLinkActivity activity;

    SetPayPasswordClickListener(UpLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startTopActivity(SetPayPasswordActivity.class);
    }
}
