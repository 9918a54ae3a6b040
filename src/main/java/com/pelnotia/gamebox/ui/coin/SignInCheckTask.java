/*
 * Runnable that runs the coin fragment's sign-in check whenever the task is executed.
 */
package com.pelnotia.gamebox.ui.coin;

class SignInCheckTask implements Runnable {
    final CoinFragment fragment;

    SignInCheckTask(CoinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.checkSignIn();
    }
}
