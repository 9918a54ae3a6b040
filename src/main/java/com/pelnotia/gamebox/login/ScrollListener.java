/*
 * Delayed task posted by InitScrollRunnable; run() restarts the check from its first request
 * through the static check().
 */
package com.pelnotia.gamebox.login;

/**
 * 延迟重新发起校验
 */
class ScrollListener implements Runnable {
    final InitScrollRunnable owner;

    ScrollListener(InitScrollRunnable initScrollRunnable) {
        this.owner = initScrollRunnable;
    }

    @Override
    public void run() {
        InitScrollRunnable.check();
    }
}
