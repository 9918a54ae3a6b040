/*
 * Asks the server for the logged-in user's prize by reusing the activity's loading request, and
 * does nothing when no one is logged in.
 */
package com.pelnotia.gamebox.ui;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.login.UserManager;

class GetPrizeRunnable implements Runnable {

    final MainActivity activity;

    GetPrizeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!UserManager.isLoggedIn()) {
            return;
        }
        HttpRequest request = activity.getLoadingHelper();
        request.setPath("user/getPrize");
        // The activity itself is the listener passed to execute, and this id tells it which reply
        // it is receiving.
        request.setRequestId(1133);
        request.execute(activity);
    }
}
