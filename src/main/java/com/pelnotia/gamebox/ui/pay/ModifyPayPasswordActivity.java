/*
 * Three-stage pay password change driven by PayPsdEditView callbacks. First, the entered old
 * password is checked on the server (1038); on success it is kept in firstPassword and the field
 * is reset for a new one. A new password that differs from the old one and passes
 * PayUtils.isNotSequential becomes the compare value. A matching second entry then sends the old
 * and new passwords to the server (1039). Failures and mismatches open TipDialogs whose button
 * listeners clear the field, retry or leave the screen.
 */
package com.pelnotia.gamebox.ui.pay;

import android.os.Bundle;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.channel.PayUtils;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.view.PayPsdEditView;

/**
 * <p>应用程序Activity</p>
 */
public class ModifyPayPasswordActivity extends TitleActivity implements PayPsdEditView.PasswordInputListener {

    /**
     * Package-visible so the dialog listeners in this package can clear it, read it and show the
     * keyboard for it.
     */
    PayPsdEditView passwordEdit;
    /**
     * Old password confirmed by the server; it stays null until request 1038 succeeds, and while
     * it is null onPasswordSet sends each entry for verification.
     */
    private String firstPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_pay_password);
        titleBar.setTitle(R.string.modify_pay_password);
        setViewData(R.id.tv_tip, R.string.tip_input_pay_password_old);
        passwordEdit = findView(R.id.edt_pay_password);
        passwordEdit.setInputListener(this);
        UiUtils.showSoftInput(passwordEdit);
    }

    @Override
    public void onPasswordSet(String password) {
        String oldPassword = firstPassword;
        if (oldPassword == null) {
            // No old password verified yet: check the entered one on the server
            UiUtils.hideSoftInput(passwordEdit);
            HttpRequest requestBuilder = getLoadingHelper();
            requestBuilder.setPath("user/check_pay_password");
            requestBuilder.setRequestId(1038);
            requestBuilder.setLoadingView(getLoadingView());
            requestBuilder.addParam("pay_password", password);
            requestBuilder.execute(this);
        } else if (oldPassword.equals(password)) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_2pay_password_same);
            builder.setLeftText("");
            builder.setRightListener(new ModifyClearInputListener(this));
            builder.show();
        } else if (PayUtils.isNotSequential(password)) {
            setViewData(R.id.tv_tip, getString(R.string.tip_input_password_again));
            passwordEdit.setComparePassword(password);
            passwordEdit.clearText();
        } else {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_pay_password_to_simple);
            builder.setLeftText("");
            builder.setRightListener(new ModifyRetryInputListener(this));
            builder.show();
        }
    }

    @Override
    public void onPasswordMatched(String password) {
        UiUtils.hideSoftInput(passwordEdit);
        HttpRequest requestBuilder = getLoadingHelper();
        requestBuilder.setPath("user/modify_pay_password");
        requestBuilder.setRequestId(1039);
        // Sends the server-verified old password together with the confirmed new one.
        requestBuilder.addParam("pay_password", firstPassword);
        requestBuilder.addParam("new_pay_password", password);
        requestBuilder.execute(this);
    }

    @Override
    public void onPasswordMismatch(String password, String verifyPassword) {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_2password_diff);
        builder.setLeftText("");
        builder.setRightListener(new ModifyResetPasswordListener(this));
        builder.show();
    }

    @Override
    public void onBackPressed() {
        UiUtils.hideSoftInput(passwordEdit);
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_pay_password_unmodify);
        builder.setLeftListener(new ModifyShowKeyboardListener(this));
        builder.setRightListener(new ModifyCloseListener(this));
        builder.show();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        switch (requestId) {
            case 1038:
                // The field still holds the old password that was just verified, so it is saved
                // before the field is cleared for the new password.
                firstPassword = passwordEdit.getPasswordString();
                passwordEdit.clearText();
                setViewData(R.id.tv_tip, R.string.tip_input_pay_password_new);
                UiUtils.showSoftInput(passwordEdit);
                break;

            case 1039:
                Toaster.showMessageRes(R.string.modify_password_success);
                finish();
                break;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception e) {
        switch (requestId) {
            case 1038:
                TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                builder.setContent(response.message);
                // With code 2058 the left text is blank and the right button reads confirm;
                // otherwise the buttons read retry-later and forget-password, and
                // ModifyRetryDialogListener branches on the same code.
                builder.setLeftText(response.code == 2058 ? "" : getString(R.string.retry_later));
                builder.setRightText(getString(response.code == 2058 ? R.string.confirm : R.string.forget_password));
                builder.setRightListener(new ModifyRetryDialogListener(this, response));
                builder.show();
                break;

            case 1039:
                TipDialog.TipDialogBuilder builder1 = TipDialog.newBuilder();
                builder1.setContent(response.message);
                // After a failed change the user can leave, or retry, which resends the password
                // still in the field through onPasswordMatched.
                builder1.setLeftListener(new ModifyExitListener(this));
                builder1.setRightListener(new ModifyConfirmPasswordListener(this));
                builder1.show();
                break;
        }
    }
}
