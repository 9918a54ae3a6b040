/*
 * Finishes the coin counting animation by storing the target as the fragment's balance and showing
 * it formatted. The next animation then starts from the new amount.
 */
package com.pelnotia.gamebox.ui.coin;

import android.animation.Animator;

import com.pelnotia.gamebox.base.listener.EmptyAnimatorListener;
import com.pelnotia.gamebox.channel.CoinUtils;

class CoinFragmentAnimEndListener extends EmptyAnimatorListener {
    final CoinFragment fragment;
    final long targetCoins;

    CoinFragmentAnimEndListener(CoinFragment fragment, long targetCoins) {
        this.fragment = fragment;
        this.targetCoins = targetCoins;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Stored before the null check, so the balance updates even when the text view is gone.
        fragment.balance = targetCoins;
        if (fragment.coinNums != null) {
            fragment.coinNums.setText(CoinUtils.formatCoins(fragment.balance));
        }
    }
}
