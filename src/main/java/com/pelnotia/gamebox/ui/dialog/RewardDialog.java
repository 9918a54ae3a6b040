/*
 * Lets the user pick one of up to six coin amounts loaded from the server, or type an amount, and
 * pays it as a reward in steps. A tap first runs a pre-payment check (request 1353). When the
 * check passes, a payment-password dialog opens. Outcomes of request 1075 either close the dialogs
 * on success or route error codes to a recharge, set-password or real-name tip. All requests share
 * one HttpRequest created in onViewCreated, and coinValue is stored before each step so the
 * asynchronous callbacks can reuse the chosen amount.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.RewardCoinInfo;

import java.util.List;

import okhttp3.Call;

/**
 * 赏金弹窗
 */
public class RewardDialog extends BaseDialogFragment implements HttpRequest.RequestListener, View.OnClickListener {

    /**
     * One request object serves every call in this dialog, so onDestroyView() can cancel them all at once.
     * Each call resets the path and id before executing.
     */
    HttpRequest request;
    /**
     * Null until a check has passed. It is kept so the 1075 callbacks can clear its password on
     * one error code or dismiss it on the others.
     */
    private InputPayPwdForRedPacketDialog payPwdDialog;
    /**
     * Amount of the current payment attempt. payCoin and showPayPwdDialog write it, and the
     * response handlers read it.
     */
    private String coinValue = "";
    /**
     * Preset amount buttons in slot order tv_coin_1 to tv_coin_6. They are filled in onViewCreated
     * and then labelled or hidden by fillCoinButtons.
     */
    private TextView[] coinViews = new TextView[6];

    /**
     * Passes both the attempted amount and the balance text taken from the error response to the
     * recharge tip.
     */
    private void showRechargeTip(String value, String coin) {
        TipRechargeDialog.TipRechargeDialogBuilder builder = TipRechargeDialog.newBuilder();
        builder.setRewardCoinValue(value);
        builder.setCoin(coin);
        builder.buildRewardDialog().showSelf();
    }

    /**
     * 第一步校验支付
     */
    private void payCoin(String coinValue) {
        // Stored before the request because the 1353 success and failure handlers read this field,
        // not the argument.
        this.coinValue = coinValue;
        HttpRequest request = this.request;
        request.setPath("pay/payCheck");
        request.setRequestId(1353);
        // Adds the amount to the shared request, whose path and id were just replaced.
        request.addParam("amount", coinValue);
        // The response comes back to onSuccess or onFailure on this dialog, which switch on
        // request id 1353.
        request.execute(this);
    }

    /**
     * 输入支付密码框
     */
    private void showPayPwdDialog(String value) {
        this.coinValue = value;
        InputPayPwdForRedPacketDialog.PayPwdRedPacketDialogBuilder builder = InputPayPwdForRedPacketDialog.builder();
        builder.setRewardCoinValue(value);
        // The callback is given this dialog and the amount of this attempt.
        builder.setCallback(new RewardCoinPasswordListener(this, value));
        // Kept in a field so later 1075 responses can close it or clear its password.
        payPwdDialog = builder.buildReward();
        payPwdDialog.showSelf();
    }

    private void requestRewardCoins() {
        HttpRequest request = this.request;
        request.setPath("headline/getRewardCoin");
        // The response is answered in onSuccess by filling the coin buttons, or in onFailure by a
        // network error message.
        request.setRequestId(1074);
        request.execute(this);
    }

    private void showRealNameTip() {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_to_real_name_recognize);
        builder.setLeftText(R.string.no);
        builder.setRightText(R.string.yes);
        // Only the right (yes) button is wired to a listener, and that listener holds this dialog.
        builder.setRightListener(new RewardRealnameClickListener(this));
        builder.show();
    }

    private void showSetPayPwdTip() {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_to_set_pay_pwd);
        builder.setLeftText(R.string.no);
        builder.setRightText(R.string.yes);
        builder.setRightListener(new RewardSetPayPasswordClickListener(this));
        builder.show();
    }

    @Override
    public void onDestroyView() {
        // request is null until onViewCreated runs, so this check matters if the view is torn down
        // earlier. cancelAll cancels outstanding calls of the shared request.
        if (null != request)
            request.cancelAll();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_coin_1:
            case R.id.tv_coin_2:
            case R.id.tv_coin_3:
            case R.id.tv_coin_4:
            case R.id.tv_coin_5:
            case R.id.tv_coin_6:
                // The button's own label is the amount, so whatever fillCoinButtons wrote is what
                // gets paid. An empty label does nothing.
                String coin = ((TextView) v).getText().toString().trim();
                if (AppUtils.isEmpty(coin)) return;
                payCoin(coin);
                break;
            // Switches to the free-entry layout, focuses the field and toggles the soft keyboard.
            case R.id.tv_input_coin: {
                findView(R.id.ll_fixed_coin).setVisibility(View.GONE);
                findView(R.id.ll_changeable_coin).setVisibility(View.VISIBLE);
                findView(R.id.ed_coin).requestFocus();
                UiUtils.toggleSoftInput();
                break;
            }
            // Goes back to the preset buttons. toggleSoftInput is called again, toggling the
            // keyboard that was toggled for typing.
            case R.id.tv_fixed_count: {
                findView(R.id.ll_fixed_coin).setVisibility(View.VISIBLE);
                findView(R.id.ll_changeable_coin).setVisibility(View.GONE);
                findView(R.id.ed_coin).clearFocus();
                UiUtils.toggleSoftInput();
                break;
            }
            case R.id.tv_confirm: {
                EditText view = findView(R.id.ed_coin);
                // length() counts the raw text, so only a completely empty field gets the toast.
                // The trimmed text is what goes to payCoin.
                if (view.length() == 0) {
                    Toaster.showMessage(getString(R.string.tip_input_coin));
                    break;
                }
                String value = view.getText().toString().trim();
                payCoin(value);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_reward, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside taps don't close this dialog; the close icon or a successful
        // 1075 response does.
        setCancelable(false);

        setOnClick(R.id.iv_close, this);
        coinViews[0] = (TextView) setOnClick(R.id.tv_coin_1, this);
        coinViews[1] = (TextView) setOnClick(R.id.tv_coin_2, this);
        coinViews[2] = (TextView) setOnClick(R.id.tv_coin_3, this);
        coinViews[3] = (TextView) setOnClick(R.id.tv_coin_4, this);
        coinViews[4] = (TextView) setOnClick(R.id.tv_coin_5, this);
        coinViews[5] = (TextView) setOnClick(R.id.tv_coin_6, this);
        setOnClick(R.id.tv_input_coin, this);
        setOnClick(R.id.tv_fixed_count, this);
        setOnClick(R.id.tv_confirm, this);

        // Created before the first request because every request method uses this field.
        request = HttpRequest.create();
        requestRewardCoins();
    }

    private void fillCoinButtons(List<RewardCoinInfo> values) {
        for (int i = 0; i < coinViews.length; i++) {
            // When getOrNull yields an entry, the slot shows its coin text; otherwise the slot is
            // made INVISIBLE, which keeps its space so the other buttons stay in place. For a
            // four-item list, slots 0 to 3 get labels, and if getOrNull returns null past the end,
            // slots 4 and 5 are hidden.
            RewardCoinInfo info = AppUtils.getOrNull(values, i);
            if (null != info) {
                coinViews[i].setText(values.get(i).coin);
            } else {
                coinViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call requestCallback) {
        switch (requestId) {
            case 1074: {
                List<RewardCoinInfo> values = response.parseDataList(RewardCoinInfo.class);
                // A null list leaves every button as it was laid out.
                if (null != values) {
                    fillCoinButtons(values);
                }
                break;
            }
            case 1075: {
                // Guarded because the field is null until a check has passed.
                if (null != payPwdDialog) {
                    payPwdDialog.dismissAllowingStateLoss();
                }
                // Closes both the password dialog and this dialog before the success toast.
                dismissAllowingStateLoss();
                Toaster.showMessage(getString(R.string.reward_success));
                break;
            }

            case 1353:
                // The check passed, so the amount saved by payCoin moves on to password entry.
                showPayPwdDialog(coinValue);
                break;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call requestCallback, Exception e) {
        switch (requestId) {
            case 1075: {
                // On this code the password dialog stays open with its input cleared so the user
                // can try again. Every other code closes it first.
                if (2058 == response.getCode()) {
                    response.showNetworkError();
                    if (null != payPwdDialog) {
                        payPwdDialog.clearPassword();
                    }
                } else {
                    if (null != payPwdDialog) {
                        payPwdDialog.dismissAllowingStateLoss();
                    }

                    switch (response.getCode()) {
                        case 2064:
                            // The 1075 path reads the balance from data.balance, unlike the 1353
                            // path, which uses data itself.
                            showRechargeTip(coinValue, response.getString("data.balance", ""));
                            break;
                        case 2061:
                            showSetPayPwdTip();
                            break;
                        case 2062:
                            showRealNameTip();
                            break;
                    }
                }
                break;
            }
            // Check failures map the same codes to tips, but here there is no password dialog to
            // close. Any other code falls back to a network error message.
            case 1353:
                switch (response.getCode()) {
                    case 2061:
                        showSetPayPwdTip();
                        break;
                    case 2062:
                        showRealNameTip();
                        break;
                    case 2064:
                        showRechargeTip(coinValue, response.getString("data", ""));
                        break;
                    default:
                        response.showNetworkError();
                        break;
                }
                break;
            case 1074:
                response.showNetworkError();
                break;
        }
    }
}
