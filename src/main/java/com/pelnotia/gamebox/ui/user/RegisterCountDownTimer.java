/*
 * Countdown for RegisterActivity's get-code button. Ticks show the button label followed by the
 * remaining seconds in parentheses, and finishing restores the plain label and clears
 * isCountingDown.
 */
package com.pelnotia.gamebox.ui.user;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.pelnotia.gamebox.R;

import java.util.Locale;

class RegisterCountDownTimer extends CountDownTimer {
    final RegisterActivity activity;

    RegisterCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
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
        // With 30500 ms left, the label becomes the get_check_code string followed by (30),
        // because integer division truncates the seconds.
        activity.getCodeButton.setText(String.format(Locale.getDefault(), "%s(%d)", new Object[]{activity.getString(R.string.get_check_code), Long.valueOf(millisUntilFinished / 1000L)}));
    }
}
