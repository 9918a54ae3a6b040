/*
 * Shows an "amount not enough" prompt built by TipRechargeDialogBuilder, which writes every value
 * into one Bundle that becomes the fragment's arguments. setupViews runs from onViewCreated. It
 * formats the message, amount, poundage and coin text from that Bundle, and wires the close,
 * cancel and confirm views to listener objects that each hold this dialog. The same builder can
 * instead produce a RechargeCreateCircleDialog or a RechargeRewardDialog from the same Bundle and
 * callback.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;

public class TipRechargeDialog extends BaseDialogFragment {
    /**
     * Package-visible and left null when the builder had no callback; handleBackPressed checks for
     * null before use.
     */
    TipRechargeCallback callback;

    private static TipRechargeDialog newInstance(Bundle extras) {
        TipRechargeDialog dialog = new TipRechargeDialog();
        dialog.setArguments(extras);
        return dialog;
    }

    public static TipRechargeDialogBuilder newBuilder() {
        return new TipRechargeDialogBuilder();
    }

    @Override
    public boolean handleBackPressed() {
        // A back press is reported to the callback as onCancel, and the method returns true
        // whether or not a callback exists.
        if (callback != null) {
            callback.onCancel();
        }
        return true;
    }

    protected void setupViews() {

        Bundle arguments = getArguments();
        // Missing arguments close the dialog with the state-loss variant and skip all binding.
        if (arguments == null) {
            dismissAllowingStateLoss();
            return;
        }

        // setCancelable(false) stops the platform from dismissing the dialog on back or an outside
        // touch.
        setCancelable(false);

        // The flag chooses between two message formats, and both insert accountNumber. An absent
        // flag reads as false, giving the send_to_who text.
        if (arguments.getBoolean("isCirclePacket", false)) {
            setViewData(R.id.tv_message, getString(R.string.send_to_circle, arguments.getString("accountNumber")));
        } else {
            setViewData(R.id.tv_message, getString(R.string.send_to_who, arguments.getString("accountNumber")));
        }

        // amount is shown as given, while poundage and coin are inserted into format strings. A
        // key never set passes null into the format.
        setViewData(R.id.tv_amount, arguments.getString("amount"));
        setViewData(R.id.tv_poundage, getString(R.string.send_red_packet_poundage, arguments.getString("poundage")));
        setViewData(R.id.tv_tip_not_enough, getString(R.string.x_coin_not_enough, arguments.getString("coin")));

        // Close, cancel and confirm each get their own listener object constructed with this
        // dialog.
        setOnClick(R.id.iv_close, new TipRechargeFirstButtonListener(this));
        setOnClick(R.id.btn_cancel, new TipRechargeSecondButtonListener(this));
        setOnClick(R.id.btn_confirm, new TipRechargeThirdButtonListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_amount_not_enough, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    public void setCallback(TipRechargeCallback callback) {
        this.callback = callback;
    }

    abstract public static class TipRechargeCallback {

        public abstract void onConfirm();

        public abstract void onCancel();

        public abstract void onClose();
    }

    /**
     * All build methods pass this single Bundle instance. For build() it becomes the dialog's
     * arguments directly, so setter calls made after building still change that dialog's
     * arguments.
     */
    public static class TipRechargeDialogBuilder {
        private Bundle bundle;
        private TipRechargeCallback callback;

        public TipRechargeDialogBuilder() {
            bundle = new Bundle();
        }

        public TipRechargeDialogBuilder setCirclePacket(boolean isCirclePacket) {
            bundle.putBoolean("isCirclePacket", isCirclePacket);
            return this;
        }

        public TipRechargeDialogBuilder setAmount(String amount) {
            bundle.putString("amount", amount);
            return this;
        }

        public TipRechargeDialogBuilder setCoin(String coinValue) {
            bundle.putString("coin", coinValue);
            return this;
        }

        public TipRechargeDialogBuilder setPoundage(String poundage) {
            bundle.putString("poundage", poundage);
            return this;
        }

        public TipRechargeDialogBuilder setRewardCoinValue(String value) {
            bundle.putString("rewardCoinValue", value);
            return this;
        }

        public TipRechargeDialogBuilder setAccountNumber(String accountNumber) {
            bundle.putString("accountNumber", accountNumber);
            return this;
        }

        public TipRechargeDialogBuilder setCallback(TipRechargeCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The callback is attached only when non-null, so a dialog built without one keeps its
         * default.
         */
        public RechargeCreateCircleDialog buildCircleDialog() {
            RechargeCreateCircleDialog dialog = RechargeCreateCircleDialog.newInstance(bundle);
            if (callback != null) {
                dialog.setCallback(callback);
            }
            return dialog;
        }

        public RechargeRewardDialog buildRewardDialog() {
            RechargeRewardDialog dialog = RechargeRewardDialog.newInstance(bundle);
            if (callback != null) {
                dialog.setCallback(callback);
            }
            return dialog;
        }

        public TipRechargeDialog build() {
            TipRechargeDialog dialog = TipRechargeDialog.newInstance(bundle);
            if (callback != null) {
                dialog.setCallback(callback);
            }
            return dialog;
        }
    }
}
