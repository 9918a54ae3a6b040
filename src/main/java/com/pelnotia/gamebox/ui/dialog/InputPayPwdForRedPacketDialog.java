/*
 * Shows a dialog that asks for a pay password before sending a red packet, filling its message,
 * amount and fee text from an arguments Bundle that the nested builder fills under string keys.
 * The builder collects values and an optional callback, then build() or buildReward() creates this
 * dialog or its reward subclass through a static factory and hands the callback over. When the
 * view exists, onViewCreated runs setupContent, which binds the text, registers this dialog as the
 * password view's input listener and shows the keyboard. A finished password goes to
 * callback.onConfirm and the back key goes to callback.onCancel, since setup marks the dialog not
 * cancelable.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.view.PayPsdEditView;

/**
 * 输入交易密码
 */
public class InputPayPwdForRedPacketDialog extends BaseDialogFragment implements PayPsdEditView.PasswordInputListener {

    /**
     * Protected so the reward subclass can assign it in its own setupContent; it is null until a
     * setupContent has run, which is why clearPassword may look it up itself.
     */
    protected PayPsdEditView passwordView;
    /**
     * May be null when the builder was given no callback; every handler that uses it checks first.
     */
    PayPwdCallback callback;

    /**
     * Private, so callers go through builder(); the reward subclass has its own public factory
     * that buildReward() uses.
     */
    private static InputPayPwdForRedPacketDialog newInstance(Bundle args) {
        InputPayPwdForRedPacketDialog dialog = new InputPayPwdForRedPacketDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static PayPwdRedPacketDialogBuilder builder() {
        return new PayPwdRedPacketDialogBuilder();
    }

    @Override
    public void onPasswordSet(String password) {
        if (callback != null) {
            callback.onConfirm(password);
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (callback != null) {
            callback.onCancel();
        }
        return true;
    }

    /**
     * Left empty: this dialog only reacts to a completed password through onPasswordSet.
     */
    @Override
    public void onPasswordMatched(String password) {
    }

    @Override
    public void onPasswordMismatch(String lastSet, String nowSet) {
    }

    public void clearPassword() {
        // Covers a call made before setupContent assigned the field; the lookup still needs the
        // layout to be inflated.
        if (passwordView == null) {
            passwordView = (PayPsdEditView) findView(R.id.edt_pay_password);
        }
        passwordView.setText("");

    }

    /**
     * The keyboard is hidden from the password view first; dismissAllowingStateLoss lets this run
     * even after the host has saved its state.
     */
    public void hideKeyboardAndDismiss() {
        UiUtils.hideSoftInput(passwordView);
        dismissAllowingStateLoss();
    }

    protected void setupContent() {
        Bundle args = getArguments();
        // With no arguments there is nothing to show, so the dialog closes itself and skips all
        // binding.
        if (args == null) {
            dismissAllowingStateLoss();
            return;
        }

        setCancelable(false);

        // Circle packets and packets to one person use different message formats, both filled with
        // accountNumber; a missing flag counts as false.
        if (args.getBoolean("isCirclePacket",false)) {
            setViewData(R.id.tv_message, getString(R.string.send_to_circle, args.getString("accountNumber")));
        }else {
            setViewData(R.id.tv_message, getString(R.string.send_to_who, args.getString("accountNumber")));
        }
        setViewData(R.id.tv_amount, args.getString("amount"));
        setViewData(R.id.tv_poundage, getString(R.string.send_red_packet_poundage, args.getString("poundage")));

        passwordView = (PayPsdEditView) findView(R.id.edt_pay_password);
        // Gap between password cells: 8dp converted to pixels.
        passwordView.setSpace(UiUtils.dp2px(8.0F));
        passwordView.setInputListener(this);
        UiUtils.showSoftInput(passwordView);

        setOnClick(R.id.iv_close, new InputPayPwdForRedPacketClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_input_paypassword_red_packet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupContent();
    }

    public void setCallback(PayPwdCallback callback) {
        this.callback = callback;
    }

    /**
     * Both methods are abstract, so every implementation must handle confirm and cancel.
     */
    public static abstract class PayPwdCallback {

        public abstract void onConfirm(String password);

        public abstract void onCancel();
    }

    public static class PayPwdRedPacketDialogBuilder {
        /**
         * One Bundle per builder; build() and buildReward() both pass this same instance to the
         * dialog they create.
         */
        private Bundle args = new Bundle();
        private PayPwdCallback callback;

        public PayPwdRedPacketDialogBuilder setCirclePacket(boolean circlePacket) {
            args.putBoolean("isCirclePacket",circlePacket);
            return this;
        }

        public PayPwdRedPacketDialogBuilder setAmount(String amount) {
            args.putString("amount", amount);
            return this;
        }

        public PayPwdRedPacketDialogBuilder setPoundage(String poundage) {
            args.putString("poundage", poundage);
            return this;
        }

        /**
         * Only the reward dialog reads this key; the red packet dialog ignores it.
         */
        public PayPwdRedPacketDialogBuilder setRewardCoinValue(String rewardCoinValue) {
            args.putString("rewardCoinValue", rewardCoinValue);
            return this;
        }

        public PayPwdRedPacketDialogBuilder setAccountNumber(String accountNumber) {
            args.putString("accountNumber", accountNumber);
            return this;
        }

        /**
         * Builds the reward subclass from the same arguments, which reads rewardCoinValue instead
         * of the amount and fee keys.
         */
        public InputPayPwdForRewardDialog buildReward() {
            InputPayPwdForRewardDialog dialog = InputPayPwdForRewardDialog.newInstance(args);
            if (callback != null) {
                dialog.setCallback(callback);
            }
            return dialog;
        }

        public PayPwdRedPacketDialogBuilder setCallback(PayPwdCallback callback) {
            this.callback = callback;
            return this;
        }

        public InputPayPwdForRedPacketDialog build() {
            InputPayPwdForRedPacketDialog dialog = InputPayPwdForRedPacketDialog.newInstance(args);
            if (callback != null) {
                dialog.setCallback(callback);
            }
            return dialog;
        }
    }
}
