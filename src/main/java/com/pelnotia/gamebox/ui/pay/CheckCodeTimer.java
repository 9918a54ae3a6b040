/*
 * Countdown that drives the get-code button of ForgetPayPasswordActivity: each tick relabels the
 * button with the seconds left, and finishing restores its label and re-enables it.
 */
package com.pelnotia.gamebox.ui.pay;

import android.os.CountDownTimer;

import com.pelnotia.gamebox.R;

class CheckCodeTimer extends CountDownTimer {
    final ForgetPayPasswordActivity activity;

    CheckCodeTimer(ForgetPayPasswordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.getCodeButton.setText(R.string.get_check_code);
        activity.getCodeButton.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms left shows as 59.
        activity.getCodeButton.setText(activity.getString(R.string.reget_x, millisUntilFinished / 1000));
    }
}
