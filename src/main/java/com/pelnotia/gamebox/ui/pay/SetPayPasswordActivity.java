/*
 * Two-entry pay password setup, used for a first-time setup and, through launchForForgetPassword,
 * for a reset after identity verification. A first entry that passes PayUtils.isNotSequential
 * becomes the compare value. A matching second entry goes to set_pay_password (1037), or to
 * forget_pay_password (1040) with the saved check code and ID card number when the launch extras
 * carry isForForgetPassword. Either success marks the cached user as having a pay password and
 * closes the screen. Failures and mismatches show TipDialogs whose listeners retry, reset or exit.
 */
package com.pelnotia.gamebox.ui.pay;

import android.os.Bundle;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.channel.PayUtils;
import com.pelnotia.gamebox.config.UserPrefs;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.view.PayPsdEditView;

/**
 * 设置支付密码
 */

public class SetPayPasswordActivity extends TitleActivity implements PayPsdEditView.PasswordInputListener {
    /**
     * Package-visible so the dialog listeners can clear it, read it and show the keyboard for it.
     */
    PayPsdEditView passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_pay_password);
        titleBar.setTitle(R.string.set_pay_password);
        passwordEdit = findView(R.id.edt_pay_password);
        passwordEdit.setInputListener(this);
        UiUtils.showSoftInput(passwordEdit);
    }

    /**
     * 输入通过验证身份获取的支付密码
     */
    public static void launchForForgetPassword(String checkCode, String idCardNumber) {
        // These extras are read back in onPasswordMatched; a launch without isForForgetPassword
        // uses the plain set request.
        Bundle param = new Bundle();
        param.putString("checkCode", checkCode);
        param.putString("idCardNumber", idCardNumber);
        param.putBoolean("isForForgetPassword", true);
        AppUtils.startTopActivity(SetPayPasswordActivity.class, param);
    }

    @Override
    public void onPasswordSet(String tempPassword) {
        // A rejected first entry sets no compare value; the dialog's button only clears the field.
        if (PayUtils.isNotSequential(tempPassword)) {
            setViewData(R.id.tv_tip, getString(R.string.tip_input_password_again));
            passwordEdit.setComparePassword(tempPassword);
            passwordEdit.clearText();
        } else {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_pay_password_to_simple);
            builder.setLeftText("");
            builder.setRightListener(new SetClearInputListener(this));
            builder.show();
        }
    }

    @Override
    public void onPasswordMatched(String password) {
        UiUtils.hideSoftInput(passwordEdit);
        // Extras are null for a plain launch, which also selects the set request.
        Bundle param = getIntent().getExtras();
        if (param != null && param.getBoolean("isForForgetPassword")) {
            HttpRequest requestBuilder = getLoadingHelper();
            requestBuilder.setPath("user/forget_pay_password");
            requestBuilder.setRequestId(1040);
            requestBuilder.setLoadingView(showLoading());
            requestBuilder.addParam("v_code", param.getString("checkCode"));
            requestBuilder.addParam("idcard", param.getString("idCardNumber"));
            requestBuilder.addParam("pay_password", password);
            requestBuilder.execute(this);
        } else {
            HttpRequest requestBuilder = getLoadingHelper();
            requestBuilder.setPath("user/set_pay_password");
            requestBuilder.setRequestId(1037);
            requestBuilder.setLoadingView(showLoading());
            requestBuilder.addParam("pay_password", password);
            requestBuilder.execute(this);
        }
    }

    @Override
    public void onPasswordMismatch(String password, String verifyPassword) {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_2password_diff);
        builder.setLeftText("");
        builder.setRightListener(new SetResetPasswordListener(this));
        builder.show();
    }

    @Override
    public void onBackPressed() {
        UiUtils.hideSoftInput(passwordEdit);
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_pay_password_unset);
        builder.setRightListener(new SetExitListener(this));
        builder.setLeftListener(new SetShowKeyboardListener(this));
        builder.show();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        // Requests 1037 and 1040 are handled the same way, since each leaves the account with a
        // pay password.
        Toaster.showMessageRes(R.string.setting_success);
        UserInfo me = UserManager.getCurrentUser();
        // Marks the cached user and saves it through UserPrefs, so the set state is kept locally.
        me.paypass_set = 1;
        UserPrefs.getInstance().setUserInfo(me);
        finish();
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception e) {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(response.message);
        // The left button closes the screen; the right button resends the password still in the
        // field through the same branch.
        builder.setLeftListener(new SetCloseListener(this));
        builder.setRightListener(new SetConfirmPasswordListener(this));
        builder.show();
    }
}
