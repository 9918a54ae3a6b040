/*
 * Modal dialog that collects a payment password and passes it to a PayPasswordListener. Builder
 * stores the price and product name in the argument bundle and sets the listener directly on the
 * built instance. onViewCreated reads the bundle, hides rows whose values are empty, and opens the
 * keyboard on the password field. When the field reports a complete password, the dialog clears
 * itself and dismisses, then notifies the listener.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.view.PayPsdEditView;

public class InputPayPasswordDialog extends BaseDialogFragment implements PayPsdEditView.PasswordInputListener {
    private PayPsdEditView passwordView;
    private PayPasswordListener listener;

    private static InputPayPasswordDialog newInstance(Bundle args) {
        InputPayPasswordDialog dialog = new InputPayPasswordDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_input_paypassword, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle extra = getArguments();
        // A dialog built without arguments has nothing to show and is dismissed at once.
        if (extra == null) {
            dismiss();
            return;
        }

        // Not cancelable through the default mechanisms; leaving goes through handleBackPressed or
        // the close icon.
        setCancelable(false);

        String produceName = extra.getString("produceName", null);
        if (AppUtils.isNotEmpty(produceName)) {
            setViewData(R.id.tv_product_name, produceName);
        } else {
            findView(R.id.tv_product_name).setVisibility(View.GONE);
        }

        // The price is formatted with the coin string resource; a missing or empty price hides its
        // row.
        String price = extra.getString("price");
        if (AppUtils.isNotEmpty(price))
            setViewData(R.id.tv_price, ResUtils.getFormattedString(R.string.x_sdk_coin, price));
        else
            findView(R.id.tv_price).setVisibility(View.GONE);

        passwordView = (PayPsdEditView) findView(R.id.edt_pay_password);
        passwordView.setSpace(UiUtils.dp2px(8));
        passwordView.setInputListener(this);
        UiUtils.showSoftInput(passwordView);

        setOnClick(R.id.iv_close, new DialogCancelClickListener(this));
    }

    @Override
    public void onPasswordSet(String password) {
        // The field is emptied and the dialog dismissed before the listener runs, so the listener
        // receives the password only as its argument.
        clearPassword();
        if (listener != null)
            listener.onPasswordSet(password);
    }

    @Override
    public void onPasswordMatched(String password) {

    }

    @Override
    public void onPasswordMismatch(String last, String current) {

    }

    @Override
    public boolean handleBackPressed() {
        // Returning true consumes the back press after the same clear-and-dismiss used on
        // completion.
        clearPassword();
        return true;
    }

    /**
     * Assumes onViewCreated has already run and set passwordView.
     */
    public void clearPassword() {
        passwordView.setText("");
        UiUtils.hideSoftInput(passwordView);
        dismiss();
    }

    public void setListener(PayPasswordListener listener) {
        this.listener = listener;
    }

    public static abstract class PayPasswordListener {
        public abstract void onPasswordSet(String password);
    }

    public static class Builder {
        private Bundle args;
        private PayPasswordListener listener;

        public Builder() {
            args = new Bundle();
        }

        public Builder setPrice(String price) {
            args.putString("price", price);
            return this;
        }

        public Builder setProduceName(String produceName) {
            args.putString("produceName", produceName);
            return this;
        }

        public Builder setListener(PayPasswordListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The listener is not stored in the bundle; it is set on the instance only when one was
         * given.
         */
        public InputPayPasswordDialog build() {
            InputPayPasswordDialog dialog = InputPayPasswordDialog.newInstance(args);
            if (listener != null)
                dialog.setListener(listener);
            return dialog;
        }
    }
}
