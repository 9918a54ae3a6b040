/*
 * Lets the user borrow an amount up to a quota. The amount field is checked on every edit against
 * the quota and the current coin balance, and the next button sends the loan request. On success
 * the content slides out and back in as a success page. The quota comes from the newInstance
 * arguments. One HttpRequest, which shows box_loading, first refreshes the balance and later sends
 * the loan. A listener set through setOnBorrowDoneListener hears the amount only when the dialog
 * is closed after a success.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.animation.Animator;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.listener.EmptyAnimatorListener;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.ui.coin.BuyCoinActivity;

import okhttp3.Call;

public class BorrowDialog extends BaseDialogFragment implements View.OnClickListener, HttpRequest.RequestListener {

    /**
     * Upper bound for the typed amount; it stays 0 when arguments were missing, and onCreate then
     * asks for dismissal.
     */
    private int quota;
    private View rootBox;
    private EditText amountInput;
    private TextView quotaText, rechargeText, toBigText;
    private TextView successText;
    private Group contentGroup;
    private Button nextButton;

    private HttpRequest request;
    /**
     * The amount sent with the last loan request, reported to the listener after success.
     */
    private int loanAmount;
    private OnBorrowDoneListener listener;

    public static BorrowDialog newInstance(int quota) {
        BorrowDialog dialog = new BorrowDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("quota", quota);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            quota = getArguments().getInt("quota");
        } else {
            Toaster.showMessageRes(R.string.tip_data_error);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_borrow, container, false);
    }

    @Override
    public void applyWindowLayout(Window window) {

    }

    @Override
    public void onDestroy() {
        // Cancels both the balance refresh and any loan call still running, so no callback reaches
        // the views of a destroyed dialog.
        if (null != request) {
            request.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        setCancelable(false);
        setOnClick(R.id.iv_back, this);
        nextButton = (Button) setOnClick(R.id.btn_next, this);
        rechargeText = (TextView) setOnClick(R.id.tv_recharge, this);
        amountInput = (EditText) findView(R.id.edt_amount);
        quotaText = (TextView) findView(R.id.tv_quota);
        toBigText = (TextView) findView(R.id.tv_to_big);
        successText = (TextView) findView(R.id.tv_borrow_success);
        contentGroup = (Group) findView(R.id.group);
        rootBox = findView(R.id.box_root);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that isn't a number becomes -1, so an empty or malformed field lands in the
                // first branch and disables the button.
                int num = StringUtils.parseIntOr(s.toString(), -1);
                if (num <= 0) {
                    nextButton.setEnabled(false);
                } else if (num > quota) {
                    amountInput.setText(String.valueOf(quota));
                    amountInput.setSelection(String.valueOf(quota).length());
                } else if (num > CoinUtils.toDisplayUnit(UserManager.getCurrentUser().bgcc_balance)) {
                    nextButton.setEnabled(false);
                    quotaText.setText(ResUtils.getFormattedString(R.string.has_coin_, CoinUtils.formatCoins(UserManager.getCurrentUser().bgcc_balance)));
                    rechargeText.setVisibility(View.VISIBLE);
                    toBigText.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setEnabled(true);
                    quotaText.setText(ResUtils.getFormattedString(R.string.tip_can_use_x, quota));
                    rechargeText.setVisibility(View.GONE);
                    toBigText.setVisibility(View.GONE);
                }
            }
        });
        quotaText.setText(ResUtils.getFormattedString(R.string.tip_can_use_x, quota));
        // One request object serves both the balance refresh and the loan call. onDestroy cancels it.
        request = new HttpRequest();
        request.setLoadingView(findView(R.id.box_loading));
        // 弹出键盘
        UiUtils.showSoftInput(amountInput);
        // 更新余额
        CoinUtils.syncBalance(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon reports the loan only after success, that is once the success text
                // is visible, and it closes the dialog in either case.
                if (successText.getVisibility() == View.VISIBLE) {
                    if (listener != null) {
                        listener.onBorrowDone(loanAmount);
                    }
                }
                dismiss();
                break;
            case R.id.tv_recharge:
                dismiss();
                AppUtils.startTopActivity(BuyCoinActivity.class);
                break;
            case R.id.btn_next:
                // After success, onSuccess has relabelled this button, and it then acts like back:
                // it reports the amount and closes.
                if (successText.getVisibility() == View.VISIBLE) {
                    if (listener != null) {
                        listener.onBorrowDone(loanAmount);
                    }
                    dismiss();
                } else {
                    UiUtils.hideSoftInput(amountInput);
                    // Unparseable text would become 0, but the watcher enables the button only for
                    // amounts from 1 up to both the quota and the balance.
                    loanAmount = StringUtils.parseIntOr(amountInput.getText().toString(), 0);
                    request.setPath("dia_vip/loan");
                    request.setRequestId(1359);
                    // The receiving account is fixed to "wechat"; request id 1359 tags this call.
                    request.addParam("receive_account", "wechat");
                    request.addParam("loan_amount", loanAmount);
                    request.execute(this);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int flag, HttpResponse response, Call call) {
        // Slides the content left off screen over 200 ms. At the end it swaps in the success
        // views, moves the box to the right edge and slides it back to 0. The second slide sets
        // the listener to null because the view keeps one animator; without that, this end handler
        // would fire again and repeat the swap.
        rootBox.animate().setDuration(200).translationX(-UiUtils.screenWidth).setListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentGroup.setVisibility(View.INVISIBLE);
                successText.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.complete);
                setViewData(R.id.tv_borrow_title, R.string.borrow_success);
                rootBox.setTranslationX(UiUtils.screenWidth);
                rootBox.animate().setDuration(200).translationX(0).setListener(null).start();
            }
        }).start();
    }

    @Override
    public void onFailure(int flag, HttpResponse response, Call call, Exception e) {
        // A failure shows the server's message and leaves the form as it was, so the user can try
        // again.
        response.showMessage();
    }

    public BorrowDialog setOnBorrowDoneListener(OnBorrowDoneListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnBorrowDoneListener {

        void onBorrowDone(int borrow);
    }
}
