/*
 * Shows a two-button prompt configured through TipDialogBuilder. The builder packs title, content,
 * button texts, gravity and flags into the fragment's argument Bundle, while click, key and
 * view-interceptor callbacks are set directly on the instance. onViewCreated reads the Bundle
 * back, applies cancelability and binds the views, unless the interceptor takes over. A button
 * click runs the matching listener and then dismisses when autoDismiss is set. Key events go to
 * the custom key listener first; otherwise a back press is swallowed when the dialog is not
 * cancelable.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.ResUtils;

/**
 * 提示语弹框
 */
public class TipDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Listeners and the interceptor live only in fields, not in the arguments Bundle, so a
     * fragment the system recreates from its arguments has them all null.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private DialogInterface.OnKeyListener keyListener;
    private TipViewInterceptor viewInterceptor;
    /**
     * Copied from the arguments in onViewCreated; before that both are false.
     */
    private boolean autoDismiss;
    private boolean cancelable;

    public static TipDialogBuilder newBuilder() {
        return new TipDialogBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_tip, container, false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons reach this method only because onViewCreated registers this dialog as their
        // listener; the left button is registered only when it has text.
        int id = v.getId();
        if (id == R.id.btn_left) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            }
        } else if (id == R.id.btn_right) {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        }
        // Dismissal follows the listener for any button click, even when no listener was set.
        // build() always stores autoDismiss as true, so built dialogs close on every button tap.
        if (autoDismiss) {
            dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A custom key listener replaces all default handling, including the back-key check below,
        // and its return value becomes the result.
        if (keyListener != null) {
            return keyListener.onKey(dialog, keyCode, event);
        }
        // Returning true consumes the back key so a non-cancelable dialog stays open; other keys,
        // or back when cancelable, fall through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        }
        return super.onKey(dialog, keyCode, event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments there is nothing to show, so the dialog closes itself at once.
        if (arguments == null) {
            dismiss();
            return;
        }

        autoDismiss = arguments.getBoolean("autoDismiss");
        cancelable = arguments.getBoolean("cancelable");
        // Applied before the interceptor check, so cancelability holds even when the interceptor
        // fills the views itself.
        setCancelable(cancelable);

        TextView titleTv = findView(R.id.tv_title);
        TextView contentTv = findView(R.id.tv_content);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button leftBtn = findView(R.id.btn_left);
        Button rightBtn = findView(R.id.btn_right);
        View dividerLine = findView(R.id.devider_line);

        // When interceptViews returns true, none of the argument values below are applied and no
        // click listener is set on either button. onClick and autoDismiss then never fire unless
        // the interceptor wires the buttons itself.
        if (viewInterceptor != null && viewInterceptor.interceptViews(titleTv, contentTv, leftBtn, rightBtn, dividerLine)) {
            return;
        }

        String title = arguments.getString("title");
        // The title view is made visible only when a title exists; otherwise it keeps the
        // visibility the layout gives it.
        if (AppUtils.isNotEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }

        contentTv.setText(arguments.getCharSequence("content"));

        // The builder defaults this to Gravity.CENTER; getInt returns 0 only when the key is
        // missing.
        int contentGravity = arguments.getInt("contentGravity");
        contentTv.setGravity(contentGravity);

        rightBtn.setText(arguments.getString("rightBtnTxt"));
        rightBtn.setOnClickListener(this);

        // An empty or null left text hides the left button and the divider and gives the right
        // button another background, leaving it as the single button. The builder's default left
        // text is the cancel string, so two buttons show unless the caller clears it.
        String leftBtnText = arguments.getString("leftBtnTxt");
        if (AppUtils.isEmpty(leftBtnText)) {
            leftBtn.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            rightBtn.setBackgroundResource(R.drawable.white_blrr12_selector);
        } else {
            leftBtn.setText(leftBtnText);
            leftBtn.setOnClickListener(this);
        }
    }

    public void setClickListeners(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        this.leftClickListener = leftClickListener;
        this.rightClickListener = rightClickListener;
    }

    public void setViewInterceptor(TipViewInterceptor viewInterceptor) {
        this.viewInterceptor = viewInterceptor;
    }

    public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Defaults: cancel and confirm strings for the buttons, centered content, not cancelable,
     * autoDismiss true. No setter changes autoDismiss, keyListener or viewInterceptor, so build()
     * always passes true, null and null for them.
     */
    public static class TipDialogBuilder {
        private String title;
        private CharSequence content;
        private int gravity = Gravity.CENTER;
        private String rightText;
        private boolean cancelable = false;
        private boolean autoDismiss = true;
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;
        private String leftText;
        private DialogInterface.OnKeyListener keyListener;
        private TipViewInterceptor viewInterceptor;

        public TipDialogBuilder() {
            // Both button texts are resolved from resources when the builder is created; the
            // setters overwrite them.
            this.leftText = ResUtils.getString(R.string.cancel);
            this.rightText = ResUtils.getString(R.string.confirm);
        }

        public TipDialogBuilder setTitle(int title) {
            this.title = ResUtils.getString(title);
            return this;
        }

        public TipDialogBuilder setContent(int content) {
            this.content = ResUtils.getString(content);
            return this;
        }

        public TipDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public TipDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public TipDialogBuilder setLeftText(int leftText) {
            this.leftText = ResUtils.getString(leftText);
            return this;
        }

        public TipDialogBuilder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public TipDialogBuilder setRightText(int rightText) {
            this.rightText = ResUtils.getString(rightText);
            return this;
        }

        public TipDialogBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public TipDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public TipDialogBuilder setLeftListener(View.OnClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public TipDialogBuilder setRightListener(View.OnClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog and shows it through showSelf.
         */
        public void show() {
            build().showSelf();
        }

        /**
         * Text and flags go into the arguments Bundle, while listeners are handed to the instance
         * directly.
         */
        public TipDialog build() {
            TipDialog dialog = new TipDialog();
            Bundle arguments = new Bundle();
            arguments.putString("title", title);
            arguments.putCharSequence("content", content);
            arguments.putString("leftBtnTxt", leftText);
            arguments.putString("rightBtnTxt", rightText);
            arguments.putBoolean("cancelable", cancelable);
            arguments.putBoolean("autoDismiss", autoDismiss);
            arguments.putInt("contentGravity", gravity);
            dialog.setArguments(arguments);
            dialog.setKeyListener(keyListener);
            dialog.setClickListeners(leftListener, rightListener);
            dialog.setViewInterceptor(viewInterceptor);
            return dialog;
        }
    }

    /**
     * Lets a caller fill the dialog's views itself; returning true skips all default binding in
     * onViewCreated.
     */
    public interface TipViewInterceptor {
        boolean interceptViews(TextView title, TextView content, Button leftBtn, Button rightBtn, View dividerLine);
    }
}
