/*
 * Screen that verifies the user's identity before a pay password reset. It shows the current
 * user's name and phone, requests a check code (request 1006), then submits that code with an ID
 * card number (request 1041). Both replies arrive in onSuccess. After 1006 it starts a 60-second
 * resend countdown. After 1041 it opens SetPayPasswordActivity in forgot-password mode with the
 * same code and ID number, then closes. CheckCodeTimer shares getCodeButton with this screen.
 */
package com.pelnotia.gamebox.ui.pay;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;

/**
 * <p>应用程序Activity</p>
 */
public class ForgetPayPasswordActivity extends TitleActivity implements View.OnClickListener {

    Button getCodeButton;
    private EditText idCardEdit, checkCodeEdit;
    private Button commitButton;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_pay_password);
        titleBar.setTitle(R.string.id_card_verify);
        initViews();
    }

    private void initViews() {
        UserInfo user = UserManager.getCurrentUser();
        setViewData(R.id.tv_name, user.real_name);
        setViewData(R.id.tv_phone_num, user.phone);
        idCardEdit = findView(R.id.edt_idcard);
        checkCodeEdit = findView(R.id.edt_check_code);
        getCodeButton = setOnClick(R.id.btn_get_check_code, this);
        commitButton = setOnClick(R.id.btn_commit, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_check_code:
                // Asks the server to send a check code with type 4 as given; the reply comes back
                // to onSuccess under id 1006.
                HttpRequest requestBuilder = getLoadingHelper();
                requestBuilder.setPath("user/send_msg");
                requestBuilder.setRequestId(1006);
                requestBuilder.addParam("type", 4);
                requestBuilder.execute(this);
                break;

            case R.id.btn_commit:
                // Both fields must be non-empty before verification is sent; each empty field
                // shows its own toast and stops the click.
                if (idCardEdit.length() == 0) {
                    Toaster.showMessageRes(R.string.tip_input_id_card_number);
                    return;
                }
                if (checkCodeEdit.length() == 0) {
                    Toaster.showMessageRes(R.string.tip_input_checkcode);
                    return;
                }
                HttpRequest request = getLoadingHelper();
                request.setPath("user/check_myself");
                request.setRequestId(1041);
                request.addParam("v_code", checkCodeEdit.getText().toString());
                request.addParam("idcard", idCardEdit.getText().toString());
                request.execute(this);
                break;
        }
    }

    /**
     * The timer is created once and reused, so each successful code request restarts the same 60 s
     * countdown with 1 s ticks; the button stays disabled until onFinish re-enables it.
     */
    public void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CheckCodeTimer(this, 1000 * 60, 1000);
        }
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so its ticks stop touching the button once the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        switch (requestId) {
            case 1006:
                Toaster.showMessageRes(R.string.tip_get_check_code_success);
                checkCodeEdit.requestFocus();
                // Commit is enabled here, after a code has been sent.
                commitButton.setEnabled(true);
                startCountDown();
                break;

            case 1041:
                // Passes the verified code and ID number on, because the next screen sends them
                // again together with the new password.
                SetPayPasswordActivity.launchForForgetPassword(checkCodeEdit.getText().toString(),
                        idCardEdit.getText().toString());
                finish();
                break;
        }
    }
}
