/*
 * Screen for sending a red packet to one user by account number, which is typed, prefilled by
 * start, or fixed by a scanned QR code through startFromQrcode. refreshFromIntent applies the
 * intent extras on creation and on each new intent. validateAndSend checks the input locally and
 * posts red_packet/send_check as request 1044. Its success opens the pay-password dialog through
 * RedpacketDialogHelper, and success of request 1045 ends the screen. Quota, request 1043, is
 * cached in quotaInfo, and a QR amount is written into the field only after the quota has arrived.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.RedpacketQuotaInfo;
import com.pelnotia.gamebox.bean.RedpacketSendCheckInfo;
import com.pelnotia.gamebox.channel.DeviceUtils;
import com.pelnotia.gamebox.channel.QrCodeHandler;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.third.AnalyticsEvents;
import com.pelnotia.gamebox.ui.dialog.RedpacketInfoDialog;

import okhttp3.Call;

public class SendRedPacketActivity extends TitleActivity implements View.OnClickListener {
    private EditText etAidouAccount;
    private EditText etAmount;
    private EditText etSentiment;
    private RedpacketQuotaInfo quotaInfo;

    private String aidouNumber;
    /**
     * amount first holds a QR amount waiting for quota, then the validated input. toUserNumber
     * labels the pay and recharge dialogs.
     */
    String amount, sentiment, toUserNumber;
    RedpacketDialogHelper presenter;
    private boolean quotaRequested = false;

    public static void start(String aidouNumber) {
        Bundle data = new Bundle();
        data.putString("aidouNumber", aidouNumber);
        AppUtils.startTopActivity(SendRedPacketActivity.class, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_send_red_packet);

        titleBar.setTitle(R.string.send_red_packet);
        titleBar.setRightIcon(R.drawable.ic_red_packet_help);
        titleBar.setRightClickListener(new OpenSingleFaqClickListener(this));
        initViews();
        // Must follow initViews, which binds the fields and creates the presenter that this call
        // uses.
        refreshFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent in refreshFromIntent returns the new extras rather
        // than the first ones.
        setIntent(intent);
        refreshFromIntent();
    }

    private void refreshFromIntent() {
        aidouNumber = getIntent().getStringExtra("aidouNumber");
        if (AppUtils.isNotEmpty(aidouNumber)) {
            etAidouAccount.setText(aidouNumber);
            etAidouAccount.setSelection(aidouNumber.length());
        }

        // In QR mode the multi-packet and scan links are hidden and the account field is locked
        // without its background.
        if (getIntent().getBooleanExtra("isFromQrcode", false)) {
            invisibleView(R.id.tv_send_multiple_red_packet);
            invisibleView(R.id.tv_scan_send);

            etAidouAccount.setEnabled(false);
            etAidouAccount.setBackground(null);

            int amount_cache = getIntent().getIntExtra("amount", 0);
            // A positive QR amount locks the amount field. A value of 0 or no value leaves it
            // editable and focused.
            if (amount_cache > 0) {
                amount = String.valueOf(amount_cache);
                // Before quota loads the text is not set here; the 1043 success branch writes the
                // stored amount later.
                if (null != quotaInfo)
                    etAmount.setText(amount);
                etAmount.setEnabled(false);
                etAmount.setBackground(null);
            } else {
                etAmount.setEnabled(true);
                etAmount.setBackgroundResource(R.drawable.white_hcrect);
                etAmount.requestFocus();
            }
        } else {
            // The normal path re-enables both fields and shows the links again, undoing an earlier
            // QR intent when the activity is reused through onNewIntent.
            etAidouAccount.setEnabled(true);
            etAidouAccount.setBackgroundResource(R.drawable.white_hcrect);
            etAidouAccount.requestFocus();

            etAmount.setEnabled(true);
            etAmount.setBackgroundResource(R.drawable.white_hcrect);

            showView(R.id.tv_send_multiple_red_packet);
            showView(R.id.tv_scan_send);
        }

        // Quota is requested only while none is cached, so a later intent does not fetch it again.
        if (null != presenter && null == quotaInfo) {
            presenter.requestPayLimit();
        }
    }

    private void initViews() {
        etAidouAccount = (EditText) findView(R.id.edt_aidou_account_number);
        etAmount = (EditText) findView(R.id.edt_amount);
        etSentiment = (EditText) findView(R.id.edt_sentiment);

        setOnClick(R.id.btn_send, this);
        setOnClick(R.id.tv_usable_coin, this);
        setOnClick(R.id.tv_send_multiple_red_packet, this);
        setOnClick(R.id.tv_scan_send, this);

        // The presenter is created here, before refreshFromIntent tests it.
        presenter = new RedpacketDialogHelper(this);
        presenter.watchAmountInput(etAmount, (Button) findView(R.id.btn_send));
    }

    /**
     * Checks run in order: account present, not the user's own number, then a non-empty, non-zero
     * amount. Any failure shows a toast and sends nothing.
     */
    private void validateAndSend() {
        //check account and amount
        if (0 == etAidouAccount.length()) {
            Toaster.showMessageRes(R.string.tip_input_aidou_account_number);
            return;
        }
        toUserNumber = etAidouAccount.getText().toString().trim();

        // Compares the trimmed text with the logged-in user's user_number.
        if (toUserNumber.equals(UserManager.getCurrentUser().user_number)) {
            Toaster.showMessageRes(R.string.tip_cannot_send_redpacket_to_self);
            return;
        }

        amount = etAmount.getText().toString().trim();

        if (0 == etAmount.length()) {
            Toaster.showMessageRes(R.string.tip_input_coin_amount);
            return;
        } else if (Integer.valueOf(amount) == 0) {
            Toaster.showMessageRes(R.string.tip_coin_amount_min_value);
            return;
        }

        //request send check
        HttpRequest httpRequest = getLoadingHelper();
        httpRequest.setPath("red_packet/send_check");
        httpRequest.setRequestId(1044);
        httpRequest.addParam("user_number", etAidouAccount.getText().toString().trim());
        httpRequest.addParam("amount", amount);
        // The device identifier map from DeviceUtils goes out with the check request.
        httpRequest.addParams(DeviceUtils.getImeiMap());
        httpRequest.execute(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to QrCodeHandler first. Request 30 with RESULT_OK, which the
        // multi-packet screen sets after a send, then closes this screen too.
        QrCodeHandler.handleScanResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && 30 == requestCode)
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan_send: //用户扫码分享  去发送
                // Starts the scanner and reports an analytics event for the scan entry.
                QrCodeHandler.startScan(this);
                AnalyticsEvents.reportScanQrcode("发红包-扫码发红包");
                break;
            case R.id.btn_send:    //send red packet
                validateAndSend();
                break;

            case R.id.tv_send_multiple_red_packet:
                // The multi-packet screen opens for result 30 only for verified users.
                if (AppPrefs.getInstance().isVerified()) {
                    //切换到 multiple
                    AppUtils.startActivityForResult(this, SendMultipleRedPacketActivity.class, 30, null);
                } else {
                    Toaster.showMessageRes(R.string.tip_is_not_authentic_phone_for_redpacket);
                }
                break;
            case R.id.tv_usable_coin:    // check quota
                // Uses the cached quota at once; otherwise it sets quotaRequested so the 1043
                // success branch shows the dialog.
                if (null != quotaInfo) {
                    RedpacketInfoDialog.newInstance(quotaInfo).showSelf();
                } else {
                    quotaRequested = true;
                    presenter.requestPayLimit();
                }
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call c) {
        super.onSuccess(requestId, response, c);
        switch (requestId) {
            case 1044:
                RedpacketSendCheckInfo checkInfo = response.parseData(RedpacketSendCheckInfo.class);
                // An empty blessing field falls back to the default string. The result is kept in
                // the field for the pay callback.
                sentiment = 0 == etSentiment.length() ? getString(R.string.red_packet_sentiment_default) : etSentiment.getText().toString().trim();
                presenter.showPayPwdDialog(
                        checkInfo.fee, etAmount.getText().toString(), toUserNumber,
                        new SendRedPacketPayCallback(this)
                );
                break;
            case 1045:
                Toaster.showMessageRes(R.string.send_success);
                presenter.dismissRedPacketPayDialog();
                finish();
                break;
            case 1043:
                quotaInfo = response.parseData(RedpacketQuotaInfo.class);
                if (null != quotaInfo) {
                    setViewData(R.id.tv_usable_coin, getString(R.string.x_coin_usable_amount, quotaInfo.r_unused));
                    presenter.setQuotaInfo(quotaInfo);
                    // Fills in an amount stored earlier by refreshFromIntent, for example a QR
                    // amount of 50 that arrived before the quota.
                    if (AppUtils.isNotEmpty(amount)) {
                        etAmount.setText(amount);
                    }
                    if (quotaRequested) {
                        quotaRequested = false;
                        RedpacketInfoDialog.newInstance(quotaInfo).showSelf();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call c, Exception e) {
        switch (requestId) {
            case 1044:
                // For codes 2061, 2062 and 2064 the presenter's tip is shown and super.onFailure
                // is skipped. Code 2064 passes fee, balance, amount and target to showRechargeTip.
                switch (response.code) {
                    case 2061:
                        presenter.showSetPayPwdTip();
                        break;
                    case 2062:
                        presenter.showRealnameTip();
                        break;
                    case 2064:
                        RedpacketSendCheckInfo checkInfo = response.parseData(RedpacketSendCheckInfo.class);
                        presenter.showRechargeTip(
                                checkInfo.fee,
                                checkInfo.balance,
                                etAmount.getText().toString().trim(),
                                toUserNumber
                        );
                        break;
                    default:
                        super.onFailure(requestId, response, c, e);
                        break;
                }
                break;
            case 1045: //SEND PACKET
                super.onFailure(requestId, response, c, e);
                int code = response.code;
                // For these three codes the presenter also hides its input dialog.
                if (2058 == code || 2067 == code ||
                        2059 == code) {
                    presenter.hideRedPacketInputDialog();
                }
                break;
            case 1043:
                // Without quota data the screen closes.
                super.onFailure(requestId, response, c, e);
                finish();
                break;
        }
    }

    /**
     * Sets isFromQrcode, which makes refreshFromIntent lock the account field, and the amount
     * field too when amount is positive.
     */
    public static void startFromQrcode(String aidouNumber, int amount) {
        Bundle data = new Bundle();
        data.putString("aidouNumber", aidouNumber);
        data.putInt("amount", amount);
        data.putBoolean("isFromQrcode", true);
        AppUtils.startTopActivity(SendRedPacketActivity.class, data);
    }
}
