/*
 * Runs a visible countdown on the uplink screen. It writes the formatted remaining time into the
 * given TextView on each tick and hides the countdown box once time runs out.
 */
package com.pelnotia.gamebox.ui.coin;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.channel.TimeFormatter;

/**
 * FileName: CodeCountDownTimer
 */
class CodeCountDownTimer extends CountDownTimer {
    final UpLinkActivity activity;
    final TextView countDownText;

    CodeCountDownTimer(UpLinkActivity activity, long millisInFuture, long countDownInterval, TextView countDownText) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.countDownText = countDownText;
    }

    @Override
    public void onFinish() {
        activity.hideView(R.id.box_count_down);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countDownText.setText(TimeFormatter.formatDuration(millisUntilFinished));
        // Hides the box on a tick with under one second left, without waiting for onFinish.
        if (millisUntilFinished < 1000) {
            activity.hideView(R.id.box_count_down);
        }
    }
}
