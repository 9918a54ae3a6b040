/*
 * Provides a text-input dialog configured through InputDialogBuilder, which collects title, hint,
 * input type and length limit into an argument Bundle and attaches an InputListener to the built
 * instance. onViewCreated reads that Bundle to set up the title, the edit field and the buttons,
 * then lets the listener adjust the views through onShown. Confirm asks the listener whether to
 * close, cancel notifies it and closes, and every close goes through dismissInput so the soft
 * keyboard is hidden first. Each resume posts InputDialogKeyboardRunnable on the input view after
 * 150 ms.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.UiUtils;

/**
 * <p><b>Package</b> com.pelnotia.gamebox.ui.dialog</p>
 * <p><b>Project</b> GameBox</p>
 * <p><b>Classname</b> InputDialog</p>
 * <p><b>Description</b> 输入弹窗</p>
 */
public class InputDialog extends BaseDialogFragment implements View.OnClickListener {
    EditText inputView;
    Button confirmButton;
    /**
     * 输入是否可以为空
     */
    boolean canEmpty;
    /**
     * Held only on the instance, not in the argument Bundle; while it is null, confirm clicks do
     * nothing.
     */
    private InputListener listener;

    public static InputDialogBuilder builder() {
        return new InputDialogBuilder();
    }

    private static InputDialog newInstance(Bundle bundle) {
        InputDialog dlg = new InputDialog();
        dlg.setArguments(bundle);
        return dlg;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the dialog posts the delayed runnable again.
        inputView.postDelayed(new InputDialogKeyboardRunnable(this), 150);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Without a listener the confirm button neither reads the text nor closes the
                // dialog.
                if (listener == null) {
                    break;
                }
                String input = inputView.getText().toString();
                // The listener also gets the EditText, so when it returns false and keeps the
                // dialog open it can still work on the field.
                final boolean dismissIt = listener.onConfirm(input, inputView);
                if (dismissIt) {
                    dismissInput();
                }
                break;
            case R.id.btn_cancel:
                // The listener hears about cancel before the dialog closes.
                if (listener != null) {
                    listener.onCancel();
                }
                dismissInput();
                break;
            default:
                // Any other view bound to this click listener closes the dialog without notifying
                // the listener.
                dismissInput();
                break;
        }
    }

    public void dismissInput() {
        // The keyboard is hidden while inputView is still attached, before the dialog is
        // dismissed.
        UiUtils.hideSoftInput(inputView);
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments there is nothing to configure, so the dialog closes at once.
            dismissAllowingStateLoss();
            return;
        }
        // Defaults are not cancelable and editable unless the Bundle carries these keys.
        setCancelable(bundle.getBoolean("cancelable", false));
        final TextView titleView = (TextView) findView(R.id.tv_title);
        String title = bundle.getString("title");
        // The title view is made visible only for a non-empty title; otherwise its layout
        // visibility is left unchanged.
        if (AppUtils.isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        inputView = (EditText) findView(R.id.edt_input);
        confirmButton = (Button) setOnClick(R.id.btn_confirm, this);
        boolean editable = bundle.getBoolean("editable", true);
        if (editable) {
            setOnClick(R.id.btn_cancel, this);
            if (bundle.containsKey("inputType")) {
                // The input type is applied only when the key is present, otherwise the layout's
                // own type stays.
                inputView.setInputType(bundle.getInt("inputType"));
            }
            canEmpty = bundle.getBoolean("isCanEmpty", false);
            // Zero or a negative value adds no filter; a positive value replaces any existing
            // filters with a single LengthFilter, so 20 caps the text at 20 characters.
            int lengthLimitMax = bundle.getInt("lengthLimitMax", 0);
            if (lengthLimitMax > 0) {
                InputFilter filter = new InputFilter.LengthFilter(lengthLimitMax);
                inputView.setFilters(new InputFilter[]{filter});
            }
        } else {
            // Read-only mode: the field is disabled and cancel plus its divider are hidden,
            // leaving confirm as the only button, and canEmpty, input type and length limit are
            // not read.
            inputView.setEnabled(false);
            findView(R.id.btn_cancel).setVisibility(View.GONE);
            findView(R.id.divider).setVisibility(View.GONE);
        }
        inputView.addTextChangedListener(new InputDialogTextWatcher(this));
        String hint = bundle.getString("hint");
        String initText = bundle.getString("initText");
        inputView.setHint(hint);
        if (AppUtils.isNotEmpty(initText)) {
            inputView.setText(initText);
            // Moves the cursor past the initial text, so "hello" puts it at position 5.
            inputView.setSelection(initText.length());
        }
        if (listener != null) {
            // Called last so the listener sees the fully configured title and input views.
            listener.onShown(inputView, titleView);
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public static class InputDialogBuilder {
        private Bundle args = new Bundle();
        private InputListener listener;

        /**
         * Resolves the string immediately through ResUtils; setHint and setHintRes write the same
         * key, so the later call wins, and the two title setters work the same way.
         */
        public InputDialogBuilder setHintRes(int hintResId) {
            args.putString("hint", ResUtils.getString(hintResId));
            return this;
        }

        public InputDialogBuilder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public InputDialogBuilder setLengthLimit(int lengthLimitMax) {
            args.putInt("lengthLimitMax", lengthLimitMax);
            return this;
        }

        public InputDialogBuilder setTitleRes(int titleResId) {
            args.putString("title", ResUtils.getString(titleResId));
            return this;
        }

        public InputDialogBuilder setHint(String hint) {
            args.putString("hint", hint);
            return this;
        }

        public InputDialogBuilder setInputType(int type) {
            args.putInt("inputType", type);
            return this;
        }

        public InputDialogBuilder setListener(InputListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The listener is set on the instance after the arguments, since it never goes into the
         * Bundle.
         */
        public InputDialog build() {
            InputDialog dlg = newInstance(args);
            if (listener != null) {
                dlg.setListener(listener);
            }
            return dlg;
        }
    }

    /**
     * Only onConfirm must be implemented; onShown and onCancel do nothing unless overridden.
     */
    public static abstract class InputListener {
        public void onShown(EditText editText, TextView titleView) {

        }

        /**
         * @param input 文字
         * @return 返回 true 表示操作成功，并关闭对话框
         */
        public abstract boolean onConfirm(String input, EditText edt_input);

        public void onCancel() {

        }
    }


}
