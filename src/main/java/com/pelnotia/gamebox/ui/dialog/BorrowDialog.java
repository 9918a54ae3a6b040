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
import com.pelnotia.gamebox.base.anim.SimpleAnimatorListener;
import com.pelnotia.gamebox.base.http.ApiRequest;
import com.pelnotia.gamebox.base.http.ApiResponse;
import com.pelnotia.gamebox.base.util.CollectionUtil;
import com.pelnotia.gamebox.base.util.NumberUtil;
import com.pelnotia.gamebox.base.util.ResourceUtil;
import com.pelnotia.gamebox.base.util.ScreenUtil;
import com.pelnotia.gamebox.base.util.ToastUtil;
import com.pelnotia.gamebox.data.UserData;
import com.pelnotia.gamebox.util.CoinUtil;
import com.pelnotia.gamebox.ui.coin.BuyCoinActivity;

/**
 * Borrow flow: the user enters an amount up to quota and it is posted to dia_vip/loan. The dialog
 * then slides to a success page. The listener receives loanAmount only when the dialog is closed
 * from that page.
 */
public class BorrowDialog extends BaseDialogFragment implements View.OnClickListener, ApiRequest.RequestCallback {

    private int quota;
    private View rootBox;
    private EditText amountInput;
    private TextView quotaText, rechargeText, toBigText;
    private TextView successText;
    private Group contentGroup;
    private Button nextButton;

    private ApiRequest request;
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
            // quota is the upper limit for the amount entered.
            quota = getArguments().getInt("quota");
        } else {
            ToastUtil.show(R.string.tip_data_error);
            X1();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_borrow, container, false);
    }

    @Override
    public void setupWindow(Window window) {

    }

    @Override
    public void R0() {
        if (null != request) {
            request.cancel();
        }
        super.R0();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        c2(false);
        bindClick(R.id.iv_back, this);
        nextButton = (Button) bindClick(R.id.btn_next, this);
        rechargeText = (TextView) bindClick(R.id.tv_recharge, this);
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
                // Empty or non-numeric text parses to -1 and takes the disable branch, the same as
                // 0.
                int num = NumberUtil.parseInt(s.toString(), -1);
                if (num <= 0) {
                    nextButton.setEnabled(false);
                } else if (num > quota) {
                    amountInput.setText(String.valueOf(quota));
                    amountInput.setSelection(String.valueOf(quota).length());
                } else if (num > CoinUtil.parseAmount(UserData.getUser().bgcc_balance)) {
                    nextButton.setEnabled(false);
                    quotaText.setText(ResourceUtil.getString(R.string.has_coin_, CoinUtil.formatAmount(UserData.getUser().bgcc_balance)));
                    rechargeText.setVisibility(View.VISIBLE);
                    toBigText.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setEnabled(true);
                    quotaText.setText(ResourceUtil.getString(R.string.tip_can_use_x, quota));
                    rechargeText.setVisibility(View.GONE);
                    toBigText.setVisibility(View.GONE);
                }
            }
        });
        // This is the starting text before any typing. The button's initial enabled state comes
        // from the layout.
        quotaText.setText(ResourceUtil.getString(R.string.tip_can_use_x, quota));
        // One request object serves both the balance refresh and the loan call. R0 cancels it.
        request = new ApiRequest();
        request.setLoadingView(findView(R.id.box_loading));
        // 弹出键盘
        ScreenUtil.showKeyboard(amountInput);
        // 更新余额
        CoinUtil.refreshBalance(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Pressing back on the success page also reports loanAmount, so the loan is
                // reported even if Complete is never tapped.
                if (successText.getVisibility() == View.VISIBLE) {
                    if (listener != null) {
                        listener.onBorrowDone(loanAmount);
                    }
                }
                X1();
                break;
            case R.id.tv_recharge:
                X1();
                CollectionUtil.startActivity(BuyCoinActivity.class);
                break;
            case R.id.btn_next:
                // After success, the button reads "complete" and only reports and closes. Before
                // that, it submits.
                if (successText.getVisibility() == View.VISIBLE) {
                    if (listener != null) {
                        listener.onBorrowDone(loanAmount);
                    }
                    X1();
                } else {
                    ScreenUtil.hideKeyboard(amountInput);
                    // Falls back to 0 if the text cannot be parsed. The watcher only enables the
                    // button for amounts from 1 to quota that are within the balance.
                    loanAmount = NumberUtil.parseInt(amountInput.getText().toString(), 0);
                    request.setApi("dia_vip/loan");
                    request.setRequestCode(1359);
                    // The receive account is always "wechat".
                    request.addParam("receive_account", "wechat");
                    request.addParam("loan_amount", loanAmount);
                    request.post(this);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int flag, ApiResponse response, c.e_2 call) {
        // Two-step slide: out to the left over 200 ms, swap to the success content, jump to the
        // right edge, then slide back in over 200 ms.
        rootBox.animate().setDuration(200).translationX(-ScreenUtil.screenWidth).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentGroup.setVisibility(View.INVISIBLE);
                successText.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.complete);
                setText(R.id.tv_borrow_title, R.string.borrow_success);
                rootBox.setTranslationX(ScreenUtil.screenWidth);
                // The listener is cleared because the animator keeps the previous one, so
                // onAnimationEnd would otherwise run again.
                rootBox.animate().setDuration(200).translationX(0).setListener(null).start();
            }
        }).start();
    }

    @Override
    public void onFailure(int flag, ApiResponse response, c.e_2 call, Exception e) {
        // On failure only the message is shown. The dialog stays on the input page.
        response.showErrorMsg();
    }

    public BorrowDialog setOnBorrowDoneListener(OnBorrowDoneListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnBorrowDoneListener {

        void onBorrowDone(int borrow);
    }
}
