/*
 * Ends a successful send: it hides the loading view, shows a success toast and closes the
 * activity. UpLinkActivity runs it one second after the 1126 success reply.
 */
package com.pelnotia.gamebox.ui.coin;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.Toaster;

class UpLinkSuccessTask implements Runnable {
    final UpLinkActivity activity;

    UpLinkSuccessTask(UpLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setLoadingVisible(false);
        Toaster.showMessageRes(R.string.tip_operation_success);
        activity.finish();
    }
}
