/*
 * Requests the real-name pop-up data for a logged-in user through the activity's loading request,
 * and returns at once when no one is logged in.
 */
package com.pelnotia.gamebox.ui;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.login.UserManager;

class RealNamePopRunnable implements Runnable {

    final MainActivity activity;

    RealNamePopRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!UserManager.isLoggedIn()) {
            return;
        }
        HttpRequest request = activity.getLoadingHelper();
        request.setPath("activity/realNamePop");
        // The reply comes back to the activity under this id.
        request.setRequestId(1138);
        request.execute(activity);
    }
}
