/*
 * Wraps the coin fragment's requestHomePage in a Runnable, so the reload can run whenever the task
 * runs.
 */
package com.pelnotia.gamebox.ui.coin;

class CoinFragmentUpdateTask implements Runnable {
    final CoinFragment fragment;

    CoinFragmentUpdateTask(CoinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.requestHomePage();
    }
}
