/*
 * Countdown for ModifyPasswordActivity's get-code button. Each tick shows only the remaining whole
 * seconds as the label, and finishing restores the original label and clears isCountingDown.
 */
package com.pelnotia.gamebox.ui.user;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.pelnotia.gamebox.R;

class PasswordCountDownTimer extends CountDownTimer {
    final ModifyPasswordActivity activity;

    PasswordCountDownTimer(ModifyPasswordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.getCodeButton.setText(R.string.get_check_code);
        activity.getCodeButton.setTextColor(Color.parseColor("#ff833b"));
        activity.isCountingDown = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The label is the bare number, so 59000 ms left gives 59.
        activity.getCodeButton.setText(String.valueOf(millisUntilFinished / 1000L));
    }
}
