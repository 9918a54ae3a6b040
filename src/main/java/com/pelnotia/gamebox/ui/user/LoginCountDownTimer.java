/*
 * Drives the resend countdown on LoginActivity's get-code text. Each tick shows the remaining
 * whole seconds, and finishing restores the resend label and clears codeSending so another code
 * can be requested.
 */
package com.pelnotia.gamebox.ui.user;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.pelnotia.gamebox.R;

class LoginCountDownTimer extends CountDownTimer {
    final LoginActivity activity;

    LoginCountDownTimer(LoginActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.getCodeText.setText(R.string.code_resend);
        activity.getCodeText.setTextColor(Color.parseColor("#ff833b"));
        activity.codeSending = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left shows as 4.
        activity.getCodeText.setText(activity.getString(R.string.tip_get_code_start, new Object[]{Long.valueOf(millisUntilFinished / 1000L)}));
    }
}
