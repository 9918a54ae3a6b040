/*
 * Shows a modal pay-password prompt whose texts and dismissal behaviour come from an arguments
 * Bundle filled by the nested builder. The builder hands the listener over directly, because the
 * listener is not stored in the Bundle. When the view is created, the dialog reads the Bundle,
 * shows or hides the message, coin amount and sub-message rows, and opens the keyboard on the
 * password view. When the password view reports a finished entry, the dialog may clear and close
 * itself, then passes the entered text to the listener.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.g.CollectionUtil;
import com.pelnotia.gamebox.base.g.ResourceUtil;
import com.pelnotia.gamebox.base.g.ScreenUtil;
import com.pelnotia.gamebox.view.PayPsdEditView;

public class InputPayPasswordDialog extends BaseDialogFragment implements PayPsdEditView.InputListener {
    private PayPsdEditView payPasswordView;
    private InputPayPasswordListener payListener;
    /**
     * Read from the "autoDismiss" argument in onViewCreated, and true when the builder never set
     * it.
     */
    private boolean autoDismiss;

    public static InputPayPasswordBuilder newBuilder() {
        return new InputPayPasswordBuilder();
    }

    private static InputPayPasswordDialog newInstance(Bundle args) {
        InputPayPasswordDialog dialog = new InputPayPasswordDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_input_paypassword, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments there is nothing to display, so the dialog closes at once and skips
        // all view setup.
        if (bundle == null) {
            dismiss();
            return;
        }

        // Outside touches cannot cancel the dialog; the close icon and onBackPressed both close it
        // through clearAndDismiss instead.
        setCancelable(false);

        autoDismiss = bundle.getBoolean("autoDismiss", true);
        String msg = bundle.getString("msg", null);
        if (CollectionUtil.isNotEmpty(msg)) {
            setText(R.id.tv_message, msg);
        } else {
            findView(R.id.tv_message).setVisibility(View.GONE);
        }

        // An empty or missing value hides the amount row; otherwise the value is formatted into
        // the R.string.x_sdk_coin text.
        String needCoin = bundle.getString("needCoin");
        if (CollectionUtil.isNotEmpty(needCoin)) {
            setText(R.id.tv_amount, ResourceUtil.getString(R.string.x_sdk_coin, needCoin));
        } else {
            findView(R.id.tv_amount).setVisibility(View.GONE);
        }

        String sub = bundle.getString("subMsg");
        if (CollectionUtil.isEmpty(sub)) {
            findView(R.id.tv_sub_msg).setVisibility(View.GONE);
        } else {
            setText(R.id.tv_sub_msg, sub);
        }

        payPasswordView = (PayPsdEditView) findView(R.id.edt_pay_password);
        // Spacing of 8 dp, converted to pixels for the current screen density.
        payPasswordView.setSpace(ScreenUtil.dp2px(8.0F));
        payPasswordView.setInputListener(this);

        ScreenUtil.showKeyboard(payPasswordView);

        bindClick(R.id.iv_close, v -> clearAndDismiss());
    }

    @Override
    public boolean onBackPressed() {
        clearAndDismiss();
        return true;
    }

    @Override
    public void onInputChanged(String text, String oldText) {
    }

    @Override
    public void onInputAdded(String newText) {
    }

    @Override
    public void onInputFinished(String input) {
        // The dismissal runs first, but input is the String already passed in, so emptying the
        // view's text does not change what the listener receives.
        if (autoDismiss)
            clearAndDismiss();
        if (payListener != null)
            payListener.onPasswordEntered(input);
    }

    /**
     * Empties the field and hides the keyboard before dismissing, so neither typed digits nor an
     * open keyboard outlive the dialog.
     */
    public void clearAndDismiss() {
        payPasswordView.setText("");
        ScreenUtil.hideKeyboard(payPasswordView);
        dismiss();
    }

    /**
     * Unlike clearAndDismiss, this keeps the dialog open and leaves the keyboard as it is.
     */
    public void clearPassword() {
        payPasswordView.clear();
    }

    public void setPayListener(InputPayPasswordListener listener) {
        this.payListener = listener;
    }

    public static class InputPayPasswordBuilder {
        private InputPayPasswordListener payListener;
        /**
         * Keys written here must match the ones read in onViewCreated: "autoDismiss", "msg" and
         * "needCoin".
         */
        private Bundle args = new Bundle();

        public InputPayPasswordBuilder setAutoDismiss(boolean autoDismiss) {
            args.putBoolean("autoDismiss", autoDismiss);
            return this;
        }

        /**
         * The listener is attached only when one was set on the builder.
         */
        public InputPayPasswordDialog build() {
            InputPayPasswordDialog dlg = InputPayPasswordDialog.newInstance(args);
            if (payListener != null)
                dlg.setPayListener(payListener);
            return dlg;
        }

        public InputPayPasswordBuilder setListener(InputPayPasswordListener listener) {
            this.payListener = listener;
            return this;
        }

        public InputPayPasswordBuilder setMessage(String msg) {
            args.putString("msg", msg);
            return this;
        }

        public InputPayPasswordBuilder setNeedCoin(String coin) {
            args.putString("needCoin", coin);
            return this;
        }
    }

    public abstract static class InputPayPasswordListener {
        public abstract void onPasswordEntered(String password);
    }
}
