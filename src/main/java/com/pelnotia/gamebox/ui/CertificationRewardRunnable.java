/*
 * Shows the certification reward dialog with the bean and mineral amounts read from a server
 * response, but only while a user is logged in.
 */
package com.pelnotia.gamebox.ui;

import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.CertificationRewardDialog;

class CertificationRewardRunnable implements Runnable {

    final MainActivity activity;
    final HttpResponse result;

    CertificationRewardRunnable(MainActivity activity, HttpResponse result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        if (!UserManager.isLoggedIn()) return;
        // Missing fields fall back to "0" beans and 0 mineral, so the dialog still opens, showing
        // zero amounts.
        String beans = result.getString("data.beans", "0");
        int mineral = result.getInt("data.mineral", 0);
        CertificationRewardDialog.newInstance(beans, mineral).showSelf();
    }
}
