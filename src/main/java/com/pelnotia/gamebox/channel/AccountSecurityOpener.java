/*
 * Click listener used as a dialog button action. onClick opens the account security screen through
 * AppUtils.startTopActivity and ignores the clicked view.
 */
package com.pelnotia.gamebox.channel;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.user.AccountSecurityActivity;

class AccountSecurityOpener implements View.OnClickListener{
    final RealnameTipRunnable tipTask;

    AccountSecurityOpener(RealnameTipRunnable tipTask) {
        this.tipTask = tipTask;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startTopActivity(AccountSecurityActivity.class);
    }
}
