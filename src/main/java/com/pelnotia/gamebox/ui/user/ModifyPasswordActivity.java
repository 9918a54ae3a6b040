/*
 * Resets a forgotten password in two steps on one screen. Tapping the code link sends an SMS code
 * request (id 1003) and starts a 60 second lockout. The next button first verifies phone and code
 * (1004), which slides in the password step. It then submits the new password with the same phone
 * and code (1005) and closes the screen on success. onSuccess routes each reply by its request id,
 * and onClick picks the step by whether stepOneBox is still visible; the timer is created once and
 * cancelled in onDestroy.
 */
package com.pelnotia.gamebox.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.BindView;
import com.pelnotia.gamebox.base.common.ViewInjector;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AnimationUtils2;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.channel.DeviceUtils;

public class ModifyPasswordActivity extends TitleActivity implements View.OnClickListener {
    @BindView(R.id.box_step1)
    private View stepOneBox;
    @BindView(R.id.box_step2)
    private View stepTwoBox;
    @BindView(R.id.edt_phone)
    private EditText phoneInput;

    @BindView(value = R.id.tv_get_checkcode, bindClick = true)
    TextView getCodeButton;
    @BindView(R.id.edt_check_code)
    private EditText codeInput;
    @BindView(R.id.edt_password)
    private EditText passwordInput;
    @BindView(R.id.edt_password2)
    private EditText passwordConfirmInput;

    /**
     * Puts titleId in the extras; onCreate uses R.string.modify_password only when no titleId
     * extra is present.
     */
    public static void startWithTitle(int titleId) {
        Bundle args = new Bundle();
        args.putInt("titleId", titleId);
        AppUtils.startTopActivity(ModifyPasswordActivity.class, args);
    }

    /**
     * Same as startWithTitle but also passes a phone number, which onCreate puts into the phone
     * field.
     */
    public static void startWithPhone(int titleId, String phone) {
        Bundle args = new Bundle();
        args.putInt("titleId", titleId);
        args.putString("phone", phone);
        AppUtils.startTopActivity(ModifyPasswordActivity.class, args);
    }

    /**
     * Runs only after verification succeeds (1004). onClick relies on stepOneBox no longer being
     * VISIBLE afterwards, so this hide is what sends the next tap to the password branch. The
     * button is relabelled to complete.
     */
    private void showStepTwo() {
        AnimationUtils2.hide(stepOneBox, R.anim.slide_left_out);
        AnimationUtils2.show(stepTwoBox, R.anim.slide_right_in);
        passwordInput.requestFocus();
        setViewData(R.id.btn_next, R.string.complete);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forgetpass);
        titleBar.setTitle(getIntent().getIntExtra("titleId", R.string.modify_password));
        // Must follow setContentView, since the @BindView fields are looked up in the inflated
        // layout.
        ViewInjector.injectFields(this);

        String phone = getIntent().getStringExtra("phone");
        if (AppUtils.isNotEmpty(phone)) {
            phoneInput.setText(phone);
            // Places the cursor after the pre-filled number rather than at its start.
            phoneInput.setSelection(phoneInput.length());
        }

        // Attaches a loading view to the helper that the requests in onClick are built from.
        getLoadingHelper().setLoadingView(showLoading());
    }

    @Override
    public void onSuccess(int requestId, HttpResponse result, okhttp3.Call callback) {
        super.onSuccess(requestId, result, callback);
        switch (requestId) {
            case 1003:
                // Code sent: focus moves to the code field and the code link is locked for the
                // countdown.
                Toaster.showMessageRes(R.string.tip_get_check_code_success);
                codeInput.requestFocus();
                startCountDown();
                break;

            case 1004:
                // Code verified: switch to the password step; the entered code stays in codeInput
                // and is sent again with 1005.
                showStepTwo();
                break;

            case 1005:
                // Password changed, so the screen closes.
                Toaster.showMessageRes(R.string.modify_password_success);
                finish();
                break;
        }
    }

    /**
     * Set true by startCountDown; while true, taps on the code link are ignored so no second SMS
     * is requested.
     */
    boolean isCountingDown;
    private CountDownTimer countDownTimer;

    public void startCountDown() {
        // The timer is built on the first send and reused afterwards: 60000 ms in 1000 ms ticks,
        // so 60 ticks. start() on the existing timer begins a fresh 60 s window.
        if (countDownTimer == null) {
            countDownTimer = new PasswordCountDownTimer(this, 60000, 1000);
        }
        isCountingDown = true;
        // Greys the link text while it is locked.
        getCodeButton.setTextColor(Color.GRAY);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending ticks so they do not fire against a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_checkcode:
                if (isCountingDown) break;
                String phone = phoneInput.getText().toString();
                // Only a phone passing DeviceUtils.checkPhone triggers the request; otherwise
                // nothing is sent.
                if (DeviceUtils.checkPhone(phone)) {
                    HttpRequest request = getLoadingHelper();
                    request.setPath("user/forget_send_msg");
                    request.setRequestId(1003);
                    request.addParam("account", phone);
                    request.execute(this);
                }
                break;

            case R.id.btn_next:
                phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();

                // Step one is active while its box is visible; after showStepTwo the same button
                // submits the password instead.
                if (stepOneBox.getVisibility() == View.VISIBLE) {
                    if (!DeviceUtils.checkPhone(phone) || !DeviceUtils.checkCode(code)) {
                        break;
                    }

                    HttpRequest request = getLoadingHelper();
                    request.setPath("user/forget_sms_verify");
                    request.setRequestId(1004);
                    // This endpoint takes the number as phone, while the send and reset calls name
                    // it account.
                    request.addParam("phone", phone);
                    request.addParam("v_code", code);
                    request.addParam("status", 0);
                    request.execute(this);

                } else {
                    String password = passwordInput.getText().toString();
                    String password2 = passwordConfirmInput.getText().toString();
                    // Checks run in order: the password's format first, then equality with the
                    // confirmation. A password that passes checkPassword but differs from the
                    // confirmation by one character shows the mismatch tip and sends nothing.
                    if (!DeviceUtils.checkPassword(password)) {
                        break;
                    }
                    if (!password.equals(password2)) {
                        Toaster.showMessageRes(R.string.tip_2password_diff);
                        break;
                    }

                    HttpRequest request = getLoadingHelper();
                    request.setPath("user/forget_password");
                    request.setRequestId(1005);
                    // Phone and code are read again from the step-one fields, which are hidden but
                    // keep their text.
                    request.addParam("account", phone);
                    request.addParam("v_code", code);
                    request.addParam("password", password);
                    request.execute(this);
                }
                break;
        }
    }
}
