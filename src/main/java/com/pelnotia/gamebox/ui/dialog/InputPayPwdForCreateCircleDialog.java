/*
 * Reuses InputPayPwdForRedPacketDialog to confirm creating a circle, replacing only its content
 * setup. setupContent closes the dialog when there are no arguments; otherwise it shows the
 * create-circle message and the "amount" argument and hides the fee line. It then prepares the
 * password field with 8 dp spacing and this dialog as its input listener, and shows the soft
 * keyboard.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.view.PayPsdEditView;

/**
 * <p><b>Description</b> 创建圈子时输入支付密码弹窗</p>
 */
public class InputPayPwdForCreateCircleDialog extends InputPayPwdForRedPacketDialog {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setupContent() {
        Bundle b = getArguments();
        if (b == null) {
            dismissAllowingStateLoss();
            return;
        }
        setCancelable(false);
        setViewData(R.id.tv_message, getString(R.string.create_circle));
        setViewData(R.id.tv_amount, b.getString("amount"));
        findView(R.id.tv_poundage).setVisibility(View.GONE);
        passwordView = (PayPsdEditView) findView(R.id.edt_pay_password);
        passwordView.setSpace(UiUtils.dp2px(8));
        passwordView.setInputListener(this);
        UiUtils.showSoftInput(passwordView);
        // The close icon is bound to InputPayPwdForCreateCircleClickListener, which is given this
        // dialog.
        setOnClick(R.id.iv_close, new InputPayPwdForCreateCircleClickListener(this));
    }
}
