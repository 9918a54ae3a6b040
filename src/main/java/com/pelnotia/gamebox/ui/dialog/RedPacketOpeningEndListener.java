/*
 * Runs when an animation on the red-packet opening dialog ends. It opens the red-packet detail
 * screen for the DismantlRedPacketInfo captured at construction, then replaces that start's
 * transitions with the alpha fade animations on the dialog's activity.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.bean.DismantlRedPacketInfo;
import com.pelnotia.gamebox.ui.redpacket.RedpacketDetailActivity;

class RedPacketOpeningEndListener extends AnimatorListenerAdapter {
    final RedPacketOpeningDialog dialog;
    final DismantlRedPacketInfo info;

    RedPacketOpeningEndListener(RedPacketOpeningDialog dialog, DismantlRedPacketInfo info) {
        this.dialog = dialog;
        this.info = info;
    }

    /**
     * Launches the detail screen, then overrides the transition only when getActivity() is non-null.
     */
    @Override public void onAnimationEnd(Animator animation) {
        RedpacketDetailActivity.launchWithInfo(info);
        // overridePendingTransition comes after the launch so it applies to the activity start
        // just made.
        if (dialog.getActivity() != null) {
            dialog.getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }
}
