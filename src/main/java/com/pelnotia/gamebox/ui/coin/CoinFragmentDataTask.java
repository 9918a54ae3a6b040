package com.pelnotia.gamebox.ui.coin;

class CoinFragmentDataTask implements Runnable {
    final CoinFragment fragment;

    CoinFragmentDataTask(CoinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.checkSignIn();
    }
}
