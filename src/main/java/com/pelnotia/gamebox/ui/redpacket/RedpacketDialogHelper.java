/*
 * Drives the dialogs and amount checks of the red packet send screens for one BaseActivity. The
 * pay-password dialogs and the recharge tip are built here and kept in fields, so later calls such
 * as showCancelPayTip, dismissRedPacketPayDialog or the recharge callbacks act on the one shown
 * most recently. setQuotaInfo stores the per-packet limit and remaining quota that validateAmount
 * compares typed amounts against. watchAmountInput ties that check to an EditText and a pay
 * button. requestPayLimit asks the server for the limit, executing the request against the
 * activity.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.bean.RedpacketQuotaInfo;
import com.pelnotia.gamebox.channel.DeviceUtils;
import com.pelnotia.gamebox.ui.dialog.InputPayPwdForCreateCircleDialog;
import com.pelnotia.gamebox.ui.dialog.InputPayPwdForRedPacketDialog;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.ui.dialog.TipRechargeDialog;

public class RedpacketDialogHelper {
    /**
     * Largest amount allowed in one packet. It stays 0 until setQuotaInfo gets non-null info, so
     * before that any positive amount fails validateAmount.
     */
    private int singleLimit;
    /**
     * Set by setQuotaInfo. While it is null, validateAmount skips the remaining-quota check.
     */
    private RedpacketQuotaInfo quotaInfo;
    /**
     * Package-private so the recharge tip callbacks can dismiss it. Each showRechargeTip or
     * showRechargeTipWithCoin replaces it.
     */
    TipRechargeDialog rechargeDialog;
    /**
     * Set by both showPayPwdDialog and showCirclePayPwdDialog. The cancel, dismiss and clear
     * methods act on whichever was shown last.
     */
    private InputPayPwdForRedPacketDialog payPwdDialog;
    private InputPayPwdForCreateCircleDialog circlePwdDialog;

    private BaseActivity activity;

    public RedpacketDialogHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Requests user/pay_limit with the device IMEI params and shows the activity's loading view
     * while it runs.
     */
    public void requestPayLimit() {
        HttpRequest requester = activity.getLoadingHelper();
        requester.setPath("user/pay_limit");
        requester.setRequestId(1043);
        requester.addParams(DeviceUtils.getImeiMap());
        requester.setLoadingView(activity.showLoading());
        requester.execute(activity);
    }

    /**
     * Yes calls dismiss() on the given dialog. No has no listener set here, so it only closes the tip.
     */
    void showConfirmTip(int tipTitle, final BaseDialogFragment dialog) {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(tipTitle);
        builder.setLeftText(R.string.no);
        builder.setRightText(R.string.yes);
        builder.setRightListener(new DismissDialogClickListener(this, dialog));
        builder.show();
    }

    public void showRealnameTip() {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_to_real_name_recognize);
        builder.setLeftText(R.string.no);
        builder.setRightText(R.string.yes);
        builder.setRightListener(new OpenRealnameClickListener(this));
        builder.show();
    }

    public void showSetPayPwdTip() {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_to_set_pay_pwd);
        builder.setLeftText(R.string.no);
        builder.setRightText(R.string.yes);
        builder.setRightListener(new OpenSetPayPasswordClickListener(this));
        builder.show();
    }

    /**
     * Builds and shows the red packet pay-password dialog with fee, amount and account, replacing
     * payPwdDialog.
     */
    public void showPayPwdDialog(String poundage, String amount, String accountNumber, InputPayPwdForRedPacketDialog.PayPwdCallback callback) {
        InputPayPwdForRedPacketDialog.PayPwdRedPacketDialogBuilder builder = InputPayPwdForRedPacketDialog.builder();
        builder.setAccountNumber(accountNumber);
        builder.setAmount(amount);
        builder.setPoundage(poundage);
        builder.setCallback(callback);
        payPwdDialog = builder.build();
        payPwdDialog.showSelf();
    }

    /**
     * Same as showPayPwdDialog, but marks the dialog as a circle packet. It also becomes
     * payPwdDialog.
     */
    public void showCirclePayPwdDialog(String poundage, String amount, String accountNumber,
                                       InputPayPwdForRedPacketDialog.PayPwdCallback callback) {
        InputPayPwdForRedPacketDialog.PayPwdRedPacketDialogBuilder builder = InputPayPwdForRedPacketDialog
                .builder();
        builder.setAccountNumber(accountNumber);
        builder.setAmount(amount);
        builder.setPoundage(poundage);
        builder.setCirclePacket(true);
        builder.setCallback(callback);
        payPwdDialog = builder.build();
        payPwdDialog.showSelf();
    }

    /**
     * The create-circle fee dialog. It is kept in circlePwdDialog, which hideCircleInputDialog and
     * dismissCircleDialog act on.
     */
    public void showCirclePwdDialog(String amount, InputPayPwdForRedPacketDialog.PayPwdCallback callback) {
        Bundle args = new Bundle();
        args.putString("amount", amount);
        circlePwdDialog = new InputPayPwdForCreateCircleDialog();
        circlePwdDialog.setArguments(args);
        circlePwdDialog.setCallback(callback);
        circlePwdDialog.showSelf();
    }

    /**
     * Shows the recharge tip. Its RedpacketRechargeTipCallback reads rechargeDialog back from this
     * helper to dismiss it.
     */
    public void showRechargeTip(String poundage, String coin, String amount, String accountNumber) {
        TipRechargeDialog.TipRechargeDialogBuilder builder = TipRechargeDialog.newBuilder();
        builder.setAccountNumber(accountNumber);
        builder.setAmount(amount);
        builder.setPoundage(poundage);
        builder.setCoin(coin);
        builder.setCallback(new RedpacketRechargeTipCallback(this));
        rechargeDialog = builder.build();
        rechargeDialog.showSelf();
    }

    /**
     * A yes in the confirm tip dismisses the last pay dialog. If none was shown, null is passed
     * and yes only closes the tip.
     */
    public void showCancelPayTip() {
        showConfirmTip(R.string.tip_cancel_pay, payPwdDialog);
    }

    /**
     * Hides the keyboard before dismissing, and does nothing if no pay dialog was built. The field
     * keeps its reference afterwards.
     */
    public void dismissRedPacketPayDialog() {
        if (payPwdDialog != null) {
            payPwdDialog.hideKeyboardAndDismiss();
            payPwdDialog.dismiss();
        }
    }

    /**
     * A null info sets quotaInfo to null but leaves singleLimit at its previous value.
     */
    public void setQuotaInfo(final RedpacketQuotaInfo info) {
        this.quotaInfo = info;
        if (info != null) {
            singleLimit = info.r_single_limit;
        }
    }

    /**
     * Each call adds a new watcher, so calling it twice on one field runs the checks twice per
     * edit.
     */
    public void watchAmountInput(EditText input, Button pay) {
        AmountTextWatcher watcher = new AmountTextWatcher(this, input, pay);
        input.addTextChangedListener(watcher);
    }

    /**
     * Runs two checks in order: the per-packet limit, then the remaining quota. Example with
     * singleLimit 200 and r_unused 50: typing 300 shows the per-amount tip and disables pay; 80
     * passes the first check but shows the not-enough tip; 40 leaves the field normal. The trimmed
     * text must parse as a number.
     */
    final void validateAmount(EditText input, Button pay) {

        String amountStr = input.getText().toString().trim();
        double amount = Double.valueOf(amountStr);

        if (amount > singleLimit) {
            // The tip text has singleLimit formatted into tip_per_amount.
            activity.setViewData(R.id.tv_incorrect_tip, activity.getString(R.string.tip_per_amount, singleLimit));
            setInputState(true, R.color.colorFF2E2E, false, input, pay);
        } else {
            // Reset to normal before the quota check, so the field looks valid when no quota info
            // is set.
            setInputState(false, R.color.color2D2D2D, true, input, pay);

            if (quotaInfo == null) {
                return;
            }

            double canUsed = quotaInfo.r_unused;
            if (amount > canUsed) {
                activity.setViewData(R.id.tv_incorrect_tip, activity.getString(R.string.tip_usable_amount_not_enough));
                setInputState(true, R.color.colorFF2E2E, false, input, pay);
            } else {
                setInputState(false, R.color.color2D2D2D, true, input, pay);
            }
        }
    }

    /**
     * Sets the three parts of the input state together: whether tv_incorrect_tip shows, the
     * field's text colour from colorRes, and whether pay is enabled.
     */
    final void setInputState(boolean tip, int colorRes, boolean enable, EditText input, Button pay) {
        if (tip) {
            activity.showView(R.id.tv_incorrect_tip);
        } else {
            activity.hideView(R.id.tv_incorrect_tip);
        }
        input.setTextColor(activity.getResources().getColor(colorRes));
        pay.setEnabled(enable);
    }

    /**
     * Like showRechargeTip, but marks the tip as a circle packet and uses
     * RedpacketRechargeTipCallbackAlt for its buttons.
     */
    public void showRechargeTipWithCoin(String poundage, String coin, String amount, String accountNumber) {
        TipRechargeDialog.TipRechargeDialogBuilder builder = TipRechargeDialog.newBuilder();
        builder.setAccountNumber(accountNumber);
        builder.setAmount(amount);
        builder.setPoundage(poundage);
        builder.setCoin(coin);
        builder.setCirclePacket(true);
        builder.setCallback(new RedpacketRechargeTipCallbackAlt(this));
        rechargeDialog = builder.build();
        rechargeDialog.showSelf();
    }

    /**
     * Shows a circle-style recharge tip with only amount and coin. It is not stored in
     * rechargeDialog and gets no callback here, so the recharge callbacks cannot reach it.
     */
    public void showTip(String amount, String coin) {
        TipRechargeDialog.TipRechargeDialogBuilder builder = TipRechargeDialog.newBuilder();
        builder.setAmount(amount);
        builder.setCoin(coin);
        TipRechargeDialog dialog = builder.buildCircleDialog();
        dialog.showSelf();
    }

    /**
     * Only clears the password typed into the last pay dialog and leaves it shown. It does nothing
     * if no pay dialog was built.
     */
    public void hideRedPacketInputDialog() {
        if (payPwdDialog != null) {
            payPwdDialog.clearPassword();
        }
    }

    /**
     * Clears the password in the create-circle dialog and leaves it open. It does nothing before
     * showCirclePwdDialog.
     */
    public void hideCircleInputDialog() {
        if (circlePwdDialog != null) {
            circlePwdDialog.clearPassword();
        }
    }

    /**
     * Hides the keyboard, then dismisses the create-circle dialog. It does nothing before
     * showCirclePwdDialog.
     */
    public void dismissCircleDialog() {
        if (circlePwdDialog != null) {
            circlePwdDialog.hideKeyboardAndDismiss();
            circlePwdDialog.dismiss();
        }
    }
}
