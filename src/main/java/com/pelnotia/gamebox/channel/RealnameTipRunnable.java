/*
 * Runnable that shows the real-name prompt only when UserPrefs allows it. The confirm button opens
 * the account security screen through AccountSecurityOpener. RealnameRecognizer.showRealnameTip
 * schedules it to run once the app is in the foreground.
 */
package com.pelnotia.gamebox.channel;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.config.UserPrefs;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

final class RealnameTipRunnable implements Runnable {

    @Override
    public void run() {
        if (!UserPrefs.getInstance().shouldShowRecognizeDialog()) return;

        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setTitle(R.string.tip_title_real_name_recognize);
        builder.setContent(R.string.tip_content_goto_recognize);
        builder.setLeftText(R.string.cancel);
        builder.setRightText(R.string.confirm);
        builder.setRightListener(new AccountSecurityOpener(this));
        builder.show();
    }
}
