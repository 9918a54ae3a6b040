/*
 * Runnable that reloads the coin fragment's home page data by calling requestHomePage when run.
 */
package com.pelnotia.gamebox.ui.coin;

class CoinFragmentRefreshTask implements Runnable {
    final CoinFragment fragment;

    CoinFragmentRefreshTask(CoinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.requestHomePage();
    }
}
