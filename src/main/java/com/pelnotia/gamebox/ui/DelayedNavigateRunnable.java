/*
 * Runnable posted with a delay from SplashActivity that opens MainActivity and closes the splash
 * screen.
 */
package com.pelnotia.gamebox.ui;

class DelayedNavigateRunnable implements Runnable {

    final SplashActivity activity;

    DelayedNavigateRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openMainActivity();
    }
}
