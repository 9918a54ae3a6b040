/*
 * Lets the user unlock a chosen amount of locked coins through a payment flow. onCreate registers
 * for bus events and loads the flexible lock wallet (request 1142), and onSuccess caches it in
 * lockCoinInfo and fills the views. The unlock button checks the amount and the rule checkbox,
 * then opens a pay dialog priced with the wallet's unlock rate. A later MarkerEvent carrying an
 * order number sends payCallBack (request 1145), whose success lowers the cached balance, posts a
 * UserEvent with code 4 and shows a success dialog.
 */
package com.pelnotia.gamebox.ui.coin;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.LockCoinInfo;
import com.pelnotia.gamebox.bean.UnLockSuccessInfo;
import com.pelnotia.gamebox.event.MarkerEvent;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.dialog.FlexibleUnlockPayDialog;
import com.pelnotia.gamebox.ui.dialog.FlexibleUnlockSuccessDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlexibleUnlockCoinActivity extends TitleActivity implements View.OnClickListener {
    private CheckBox ruleCheck;
    private TextView ruleView;
    private TextView unlockView;
    private VImageView bannerView;
    EditText coinInput;
    /**
     * Null until the 1142 response is parsed, so every reader in this class checks it for null
     * first.
     */
    LockCoinInfo lockCoinInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_flexible_unlock_coin);
        // Registration is what lets onUnlockPayEvent receive the MarkerEvent that finishes a
        // payment.
        EventBusUtils.register(this);
        titleBar.setTitle(R.string.flexible_unlock);
        initViews();
        requestLockWallet();
    }

    private void initViews() {
        ruleCheck = findView(R.id.cb_rule);
        ruleView = setOnClick(R.id.tv_rule, this);
        ruleView.setText(Html.fromHtml(getString(R.string.flexible_unlock_coin_rule)));
        unlockView = setOnClick(R.id.tv_unlock, this);
        bannerView = findView(R.id.img_banner);
        setOnClick(R.id.tv_all, this);
        coinInput = findView(R.id.edt_coin);
        // The watcher is handed this activity, so it can reach the input field and wallet data.
        coinInput.addTextChangedListener(new FlexibleUnlockTextWatcher(this));

    }

    /**
     * Request id 1142 routes the reply to the matching branch of onSuccess or onFailure;
     * unlock_type asks for the flexible wallet, while RegularUnLockCoinActivity sends the free
     * type with the same path and id.
     */
    final void requestLockWallet() {
        HttpRequest r = getLoadingHelper();
        r.setPath("coin/getMyLockWallet");
        r.setRequestId(1142);
        r.addParam("unlock_type", LockCoinInfo.TYPE_UNLOCK_FLEXIBLE);
        r.setLoadingView(getLoadingView());
        r.setAutoShowView(true);
        r.execute(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // Fills in the whole locked balance. The tap is ignored until the wallet has
                // loaded. Moving the selection puts the cursor after the last digit.
                if (lockCoinInfo == null) return;
                coinInput.setText(String.valueOf(lockCoinInfo.lock_balance));
                coinInput.setSelection(coinInput.length());
                break;
            case R.id.tv_unlock:
                showPayDialog();
                break;
            case R.id.tv_rule:
                WebViewActivity.openUrl("", HttpRequest.serverUrl("https://app.example/app.php/task/task_flexible"));
                break;
        }
    }

    private void showPayDialog() {
        // the amount must be at least 100 and a multiple of 100
        int coins = StringUtils.parseIntOr(coinInput.getText().toString().trim(), 0);
        boolean invalidAmount = coinInput.length() == 0 || !(100 <= coins && coins % 100 == 0);
        // An empty field is rejected too. For example, 250 is rejected and 300 passes.
        if (invalidAmount) {
            Toaster.showMessageRes(R.string.tip_input_unlock_coin);
            return;
        }
        if (!ruleCheck.isChecked()) {
            Toaster.showMessageRes(R.string.tip_flexible_unlock_coin_rule);
            return;
        }
        // Returns without any message if the wallet or its activity info has not loaded yet.
        if (lockCoinInfo == null || lockCoinInfo.activity_info == null) return;
        // unlock_per arrives as a string and is parsed here, so a value that is not a number
        // throws.
        FlexibleUnlockPayDialog dialog = FlexibleUnlockPayDialog.newInstance(coins, Float.parseFloat(lockCoinInfo.activity_info.unlock_per));
        dialog.setUnlockListener(new FlexibleUnlockPayListener(this));
        dialog.showSelf();
    }

    @Override
    public void onSuccess(int id, HttpResponse r, Call callback) {
        switch (id) {
            case 1142:
                setLoadingVisible(false);
                lockCoinInfo = r.parseData(LockCoinInfo.class);
                showLockInfo();
                break;
            // Payment-confirm reply. The input is cleared first, so it stays cleared even when the
            // body does not parse.
            case 1145:
                setLoadingVisible(false);
                coinInput.setText("");
                UnLockSuccessInfo unLockSuccessInfo = r.parseData(UnLockSuccessInfo.class);
                if (unLockSuccessInfo == null) return;
                if (lockCoinInfo != null) {
                    // For example, a balance of 500 and unlock_coin of 300 leave 200. The event
                    // posted below tells RegularUnLockCoinActivity to subtract the same amount
                    // from its own copy.
                    lockCoinInfo.lock_balance -= unLockSuccessInfo.unlock_coin;
                    setViewData(R.id.tv_lock_total_coin, String.valueOf(lockCoinInfo.lock_balance));
                    EventMessage eventMessage = new UserEvent();
                    eventMessage.setCode(4);
                    eventMessage.setData(unLockSuccessInfo.unlock_coin);
                    eventMessage.post();
                }
                FlexibleUnlockSuccessDialog.newInstance(unLockSuccessInfo).showSelf();
                break;
        }
    }

    @Override
    public void onFailure(int actionId, HttpResponse r, Call callback, Exception error) {
        super.onFailure(actionId, r, callback, error);
        setLoadingVisible(false);
        // Without the wallet there is nothing to show, so a failed 1142 closes the screen. A
        // failed 1145 only hides the loading view.
        if (1142 == actionId) finish();
    }

    private void showLockInfo() {
        if (lockCoinInfo == null) return;
        setViewData(R.id.tv_lock_total_coin, String.valueOf(lockCoinInfo.lock_balance));
        // Any status other than normal disables unlocking, and nothing in this class enables it
        // again.
        if (LockCoinInfo.STATUS_UNLOCK_NORMAL != lockCoinInfo.activity_status) {
            unlockView.setEnabled(false);
        }
        if (lockCoinInfo.activity_info == null) return;
        if (AppUtils.isNotEmpty(lockCoinInfo.activity_info.banner)) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.loadUrl(lockCoinInfo.activity_info.banner);
        }
        setViewData(R.id.tv_time, getString(R.string.unlock_activty_time, lockCoinInfo.activity_info.activity_time));
        if (AppUtils.isNotEmpty(lockCoinInfo.activity_info.content))
            setViewData(R.id.tv_content, Html.fromHtml(lockCoinInfo.activity_info.content));
    }

    /**
     * Delivered on the main thread. Only code 0 with a non-empty order number starts the
     * payCallBack request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockPayEvent(MarkerEvent eventMessage) {
        if (eventMessage.code != 0) return;
        String orderNumber = (String) eventMessage.getData();
        if (!AppUtils.isNotEmpty(orderNumber)) return;
        // This request sets no loading view or auto-show, so loading is turned on here and turned
        // off in onSuccess or onFailure.
        setLoadingVisible(true);
        HttpRequest r = getLoadingHelper();
        r.setPath("coin/payCallBack");
        r.setRequestId(1145);
        r.addParam("pay_order_number", orderNumber);
        r.execute(this);
    }
}
