/*
 * Drives a counting animation on the coin fragment's balance text. On each frame it shows a value
 * between the fragment's stored balance and the target.
 */
package com.pelnotia.gamebox.ui.coin;

import android.animation.ValueAnimator;

import com.pelnotia.gamebox.channel.CoinUtils;

class CoinCountAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final CoinFragment fragment;
    final long targetCoins;

    CoinCountAnimListener(CoinFragment fragment, long targetCoins) {
        this.fragment = fragment;
        this.targetCoins = targetCoins;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float percent = animation.getAnimatedFraction();
        // The start value is read live from fragment.balance, which changes only when the
        // animation ends. Example: balance 100, target 300 and fraction 0.25 show 150.
        long current = (long) (fragment.balance + (targetCoins - fragment.balance) * percent);
        if (fragment.coinNums != null) {
            fragment.coinNums.setText(CoinUtils.formatCoins(current));
        }
    }
}
