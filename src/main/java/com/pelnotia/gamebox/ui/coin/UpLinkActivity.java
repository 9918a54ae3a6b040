/*
 * Screen that sends coins to a wallet address using a link code. On create it asks the server for
 * an opening countdown and shows a countdown panel while the wait lasts. A link code of at least
 * 32 characters fetches how many coins it allows. The send button leads through address, real-name
 * and pay-password checks to a pay password dialog. Replies share one listener and are told apart
 * by request id: 1135 for the countdown, 1125 for the allowed count and 1126 for the send.
 */
package com.pelnotia.gamebox.ui.coin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.channel.Base58;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.opensdk.ui.InputPayPasswordDialog;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Package-private fields are read by the listener classes in this package, such as the check box
 * and text watchers that enable sendButton.
 */
public class UpLinkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Progress box shown while the allowed coin count is fetched, and hidden when its reply or
     * failure arrives.
     */
    private View uplinkBox;
    TextView canUplinkCoinText;
    EditText walletAddressEdit, uplinkCodeEdit, coinNumsEdit;
    Button sendButton;
    CheckBox agreeCheckBox;

    /**
     * Set only when the countdown panel is shown, and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * The send-button watchers need coinRate above 0. coinBalance is the user's balance in display
     * units, cut to an int. canUplinkCount is the server's allowed count for the current link code
     * and stays 0 until known.
     */
    int coinRate, coinBalance, canUplinkCount;
    private InputPayPasswordDialog payPasswordDialog;

    /**
     * The balance line is filled only when a user is logged in; otherwise tv_coin is left
     * unchanged.
     */
    private void initViews() {
        UserInfo user = UserManager.getCurrentUser();
        if (user != null) {
            // The cast to int drops any fraction left by toDisplayUnit.
            coinBalance = (int) CoinUtils.toDisplayUnit(user.bgcc_balance);
            setViewData(R.id.tv_coin, CoinUtils.formatCoins(user.bgcc_balance));
        }
        walletAddressEdit = findView(R.id.edt_wallet_address);
        uplinkCodeEdit = findView(R.id.edt_uplink_code);
        coinNumsEdit = findView(R.id.edt_coin_nums);
        uplinkBox = findView(R.id.box_geting_upling_coin);
        canUplinkCoinText = findView(R.id.tv_can_uplink_coin);
        sendButton = setOnClick(R.id.btn_send, this);
        agreeCheckBox = findView(R.id.cb_rule);

        TextView textView = setOnClick(R.id.tv_rule, this);
        textView.setText(Html.fromHtml(getString(R.string.read_uplink_rule)));

        // The check box listener and the address watcher both need a non-empty address and
        // positive canUplinkCount and coinRate before sendButton follows the check box.
        agreeCheckBox.setOnCheckedChangeListener(new UpLinkCheckListener(this));
        walletAddressEdit.addTextChangedListener(new UpLinkTextWatcher(this));
        uplinkCodeEdit.addTextChangedListener(new LinkCodeTextWatcher(this));
        coinNumsEdit.setOnFocusChangeListener(new LinkCodeFocusListener(this));
        coinNumsEdit.addTextChangedListener(new AmountTextWatcher(this));
    }

    /**
     * Runs its checks in order: address prefix, Base58 validity, login, real-name status 2, then
     * pay password set. It stops at the first failure with a tip or a dialog, and opens the pay
     * password dialog only when all pass.
     */
    private void verifyAndPay() {
        Editable editable = walletAddressEdit.getText();
        String address = editable.toString().trim();
        // The address is trimmed first, so surrounding spaces don't fail the prefix check.
        if (!address.startsWith("A")) {
            Toaster.showMessageRes(R.string.tip_wallet_address_startswith_A);
            return;
        } else if (!Base58.isValid(address)) {
            Toaster.showMessageRes(R.string.tip_wallet_address_err);
            return;
        }

        // A logged-out user stops here with no message.
        UserInfo user = UserManager.getCurrentUser();
        if (user == null) {
            return;
        }
        if (user.age_status != 2) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_pay_realname);
            builder.setRightListener(new RealnameClickListener(this));
            builder.show();
            return;
        } else if (user.paypass_set != 1) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_pay_paypwd);
            builder.setRightListener(new SetPayPasswordClickListener(this));
            builder.show();
            return;
        }

        // The dialog is built once and reused on later presses, with its listener bound to this
        // activity.
        if (payPasswordDialog == null) {
            InputPayPasswordDialog.Builder builder = InputPayPasswordDialog.builder();
            builder.setListener(new PayPasswordInputListener(this));
            payPasswordDialog = builder.build();
        }
        payPasswordDialog.showSelf();
    }

    /**
     * The loading view stays up until the 1135 reply or failure hides it.
     */
    private void loadCountDown() {
        setLoadingVisible(true);
        HttpRequest request = getLoadingHelper();
        request.setPath("link_code/count_down");
        request.setRequestId(1135);
        request.execute(this);
    }

    final void queryCanUplinkCount() {
        // Length is checked before trimming. A 31-character code sends nothing, and the 32nd
        // character triggers the request.
        if (uplinkCodeEdit.length() < 32) {
            return;
        }
        // Stays visible until the 1125 reply or failure hides it.
        uplinkBox.setVisibility(View.VISIBLE);
        String linkCode = uplinkCodeEdit.getText().toString().trim();
        HttpRequest request = getLoadingHelper();
        request.setPath("link_code/can_upper_chain_num");
        request.setRequestId(1125);
        request.addParam("linkcode", linkCode);
        request.execute(this);
    }

    @Subscribe
    public void handleUserEvent(UserEvent event) {
        // Only code 1 refreshes the balance; other user events are ignored.
        if (event.code == 1) {
            UserInfo user = UserManager.getCurrentUser();
            if (user != null) {
                coinBalance = (int) CoinUtils.toDisplayUnit(user.bgcc_balance);
                setViewData(R.id.tv_coin, CoinUtils.formatCoins(user.bgcc_balance));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 8756 matches the request code used to open the address list in onClick. The chosen
        // address comes back in the walletAddress extra, and the cursor is placed after it.
        if (requestCode == 8756 && data != null) {
            String walletAddress = data.getStringExtra("walletAddress");
            walletAddressEdit.setText(walletAddress);
            walletAddressEdit.setSelection(walletAddress.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the title back button and the countdown panel's confirm button leave the
            // screen.
            case R.id.tv_title_left:
            case R.id.btn_confirm:
                onBackPressed();
                break;
            case R.id.btn_send:
                verifyAndPay();
                break;
            case R.id.tv_rule:
                WebViewActivity.openUrl(null, HttpRequest.serverUrl("https://app.example/app.php/task/lianmianze"));
                break;
            // Opens the address list in a holder activity for a result, which comes back in
            // onActivityResult under 8756.
            case R.id.tv_wallet: {
                FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(this);
                builder.setFragment(WalletAddressFragment.class);
                builder.setTitleRes(R.string.wallet_address_manage);
                builder.startForResult(8756);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_up_link);
        initStatusBarView(findView(R.id.status_bar));
        EventBusUtils.register(this);
        initViews();
        // Runs after initViews, and its reply inflates the countdown panel into the layout set
        // above.
        loadCountDown();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer from ticking after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a balance sync each time the screen returns to the front.
        CoinUtils.syncBalance(getLoadingHelper());
    }

    /**
     * open is formatted by java.util.Date as milliseconds since the epoch. ms is the
     * CodeCountDownTimer's total, ticking every 1000. A value of 1000 or less returns at once,
     * while 1001 shows the panel.
     */
    private void showCountDown(long open, long ms) {
        if (ms <= 1000) {
            return;
        }
        // When box_count_down is not yet in the layout, the stub is inflated to create it.
        View box = findView(R.id.box_count_down);
        if (box == null) {
            ViewStub stub = findView(R.id.vs_count_down);
            box = stub.inflate();
        }
        box.findViewById(R.id.btn_confirm).setOnClickListener(this);
        TextView openTimeText = box.findViewById(R.id.tv_open_time);
        TextView countDownText = box.findViewById(R.id.tv_count_down);
        String time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(new Date(open));
        openTimeText.setText(Html.fromHtml(getString(R.string.tip_uplink_open_time, time)));

        // A new timer replaces the field and updates countDownText about once a second.
        countDownTimer = new CodeCountDownTimer(this, ms, 1000, countDownText);
        countDownTimer.start();
    }

    @Override
    public void onSuccess(int id, HttpResponse response, okhttp3.Call callback) {
        switch (id) {
            case 1135:
                // Both values default to 0 when missing, and a 0 wait shows no panel.
                showCountDown(response.getLong("data.opening_time", 0), response.getLong("data.second", 0));
                setLoadingVisible(false);
                break;
            case 1125:
                // A missing data field counts as 0, which shows the code-used tip.
                canUplinkCount = response.getInt("data", 0);
                canUplinkCoinText.setVisibility(View.VISIBLE);
                if (canUplinkCount <= 0) {
                    canUplinkCoinText.setText(R.string.tip_uplink_code_used);
                } else {
                    canUplinkCoinText.setText(Html.fromHtml(getString(R.string.can_uplink_x_coin, canUplinkCount)));
                }
                uplinkBox.setVisibility(View.GONE);
                break;
            case 1126:
                // Waits one second before the success toast and finish. The loading view stays up
                // until UpLinkSuccessTask hides it.
                coinNumsEdit.postDelayed(new UpLinkSuccessTask(this), 1000);
                break;
        }
    }

    @Override
    public void onFailure(int id, HttpResponse response, okhttp3.Call callback, Exception e) {
        switch (id) {
            // A failed countdown request shows the error and closes the screen.
            case 1135:
                setLoadingVisible(false);
                response.showNetworkError();
                finish();
                break;
            case 1125:
                response.showNetworkError();
                uplinkBox.setVisibility(View.GONE);
                break;
            case 1126:
                setLoadingVisible(false);
                // Code 2058 shows the server message and restarts the checks, which reopen the pay
                // password dialog if they still pass.
                if (response.code == 2058) {
                    response.showMessage();
                    verifyAndPay();
                } else {
                    response.showNetworkError();
                }
                break;
        }
    }
}
