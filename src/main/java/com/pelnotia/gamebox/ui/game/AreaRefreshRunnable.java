/*
 * Deferred call that, when run, looks up the area fragment's current page at that moment and calls
 * its onPageShown hook.
 */
package com.pelnotia.gamebox.ui.game;

class AreaRefreshRunnable implements Runnable {

    final GameAreaFragment fragment;

    AreaRefreshRunnable(GameAreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.currentFragment.onPageShown();
    }
}
