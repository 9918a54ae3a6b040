/*
 * When an animation ends, opens RedpacketDetailActivity with the packet info passed in, and
 * applies a fade transition on the owning DismantlRedEnvelopeActivity.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.bean.DismantlRedPacketInfo;

class DismantlEndListener extends AnimatorListenerAdapter {
    final DismantlRedEnvelopeActivity activity;
    final DismantlRedPacketInfo info;

    DismantlEndListener(DismantlRedEnvelopeActivity activity, DismantlRedPacketInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        RedpacketDetailActivity.launchWithInfo(info);
        // overridePendingTransition takes effect on the transition just started, so it has to
        // follow the launch call directly.
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
