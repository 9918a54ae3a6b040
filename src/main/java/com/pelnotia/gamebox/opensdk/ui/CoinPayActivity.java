/*
 * Confirms a coin payment requested through the open SDK. The intent extras fill a PayRequest
 * along with the order, price and flags. The confirm button runs a chain of checks (login,
 * real-name status, pay password and optionally a daily pay limit fetched from user/pay_limit)
 * before CoinUtils.syncBalance takes over with PayResultCallback. Server replies arrive in
 * onSuccess and onFailure, keyed by request id. The outcome leaves as a MarkerEvent carrying the
 * caller's order id: code 0 with the server trade number on success, or code -1 when the user
 * backs out.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.RedpacketQuotaInfo;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.channel.DeviceUtils;
import com.pelnotia.gamebox.event.MarkerEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.opensdk.pay.PayRequest;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.opensdk.util.DigestUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public class CoinPayActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Filled once in readIntent from the launch extras. Its title, appName and openId feed the
     * dialogs and the signature in encodeParams.
     */
    PayRequest payRequest;
    int listPrice;
    /**
     * Amount shown and checked, read from the double extra "price" (0 when absent). It is compared
     * against g_unused and the converted balance, not against payRequest.price.
     */
    double price;
    private String orderId;
    /**
     * Defaults to true when the extra is missing, which makes onClick query the daily pay limit
     * before syncing the balance. A value of false goes straight to checkPayLimit.
     */
    private boolean limitedToPay;
    boolean noLogin;

    /**
     * Shows the pay password dialog with the product title and the price as a decimal string.
     * Handling of the entered password belongs to PayPasswordInputListener.
     */
    final void showPasswordDialog() {
        InputPayPasswordDialog.Builder builder = InputPayPasswordDialog.builder();
        builder.setProduceName(payRequest.title);
        builder.setPrice(String.valueOf(price));
        builder.setListener(new PayPasswordInputListener(this));
        builder.build().showSelf();
    }

    /**
     * Syncs the coin balance through the loading helper and hands the result to PayResultCallback.
     * onClick and the 1043 reply call this once the limit check is passed or skipped.
     */
    private void checkPayLimit() {
        CoinUtils.syncBalance(getLoadingHelper(), new PayResultCallback(CoinPayActivity.this));
    }

    /**
     * Returns false and offers a recharge dialog when price exceeds the balance converted by
     * CoinUtils.toDisplayUnit; an equal amount passes. Example: a price of 10.0 against a balance
     * converting to 9.5 shows the dialog.
     */
    final boolean checkBalance() {
        if (price > CoinUtils.toDisplayUnit(UserManager.getCurrentUser().bgcc_balance)) {
            String content = ResUtils.getFormattedString(R.string.tip_x_pay, CoinUtils.formatNumber(price), payRequest.title)
                    + ResUtils.getFormattedString(R.string.x_coin_not_enough, CoinUtils.formatCoins(UserManager.getCurrentUser().bgcc_balance));
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setTitle(R.string.recharge_tip);
            builder.setContent(content);
            builder.setGravity(Gravity.START);
            builder.setRightListener(new BuyCoinClickListener(CoinPayActivity.this));
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * Finishes when there is no intent. Otherwise it reads all payment data and binds it to the
     * views, and only then attaches the confirm listener, so a click sees fully read fields.
     */
    private void readIntent() {
        if (getIntent() == null) {
            finish();
            return;
        }

        payRequest = new PayRequest();
        payRequest.fromBundle(getIntent().getExtras());
        // Defaults to an empty string when "order" is missing, so the events posted later carry a
        // non-null order id.
        orderId = getIntent().getExtras().getString("order", "");
        noLogin = getIntent().getExtras().getBoolean("nologin");

        setViewData(R.id.tv_product_name, payRequest.title);
        setViewData(R.id.tv_payee, payRequest.appName);
        price = getIntent().getDoubleExtra("price", 0);
        listPrice = getIntent().getIntExtra("list_price", 0);
        setViewData(R.id.tv_price, ResUtils.getFormattedString(R.string.x_sdk_coin, CoinUtils.formatNumber(price)));

        limitedToPay = getIntent().getBooleanExtra("isLimitedToPay", true);
        setOnClick(R.id.btn_confirm, this);
    }

    /**
     * Reports cancellation with code -1, the order id as data and no extra, posted before the
     * default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        EventMessage event = new MarkerEvent();
        event.setExtra(null);
        event.setData(orderId);
        event.setCode(-1);
        event.post();
        super.onBackPressed();
    }

    /**
     * Runs the prerequisite checks in order and stops at the first failure, each with its own
     * toast or dialog. The checks are: checkLoginOrRedirect returning true, age_status other than
     * 2, and paypass_set other than 1.
     */
    @Override
    public void onClick(View v) {
        if (UserManager.checkLoginOrRedirect()) {
            Toaster.showMessageRes(R.string.tip_unlogin);
            return;
        }
        if (UserManager.getCurrentUser().age_status != 2) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_pay_realname);
            builder.setRightListener(new RealnameClickListener(CoinPayActivity.this));
            builder.show();
            return;
        }

        if (UserManager.getCurrentUser().paypass_set != 1) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_pay_paypwd);
            builder.setRightListener(new SetPayPasswordClickListener(CoinPayActivity.this));
            builder.show();
            return;
        }

        // When limitedToPay is false, this goes straight to the balance sync. When it is true, the
        // server is first asked for the remaining daily quota, answered as request 1043 in
        // onSuccess.
        if (!limitedToPay) {
            checkPayLimit();
        } else {
            HttpRequest request = getLoadingHelper();
            request.setPath("user/pay_limit");
            request.setRequestId(1043);
            request.addParams(DeviceUtils.getImeiMap());
            request.setLoadingView(getLoadingView());
            request.execute(CoinPayActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sdk_coin_pay);
        titleBar.setTitle(R.string.confirm_pay);
        readIntent();
    }

    /**
     * Turns params into a Base64 string of a JSON object holding every entry plus an md5_sign
     * field. Keys are trimmed, null values become empty strings, and the values are concatenated
     * in comparator order for the signature. A null or empty map, or a JSON failure, yields an
     * empty string. Example: ordered entries a="1" and b=null with openId "u" give the fields
     * a="1", b="" and md5_sign=digest("1u").
     */
    String encodeParams(Map<String, String> params) {
        if (params != null && params.size() >= 1) {
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
            Collections.sort(infoIds, new EntryKeyComparator(this));
            JSONObject json = new JSONObject();
            StringBuilder strParams = new StringBuilder();
            try {
                for (Iterator iterator = infoIds.iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    String name = ((String) entry.getKey()).trim();
                    String value = (String) entry.getValue();
                    value = value == null ? "" : value;
                    json.put(name, value);
                    strParams.append(value);
                }
                // signed with the concatenated values (sorted by key) followed by the openId
                json.put("md5_sign", md5Hex(strParams.toString().trim() + payRequest.openId));
                // Base64.DEFAULT inserts line breaks into the output. The JSON bytes here use the
                // platform default charset, while the signature input uses UTF-8.
                String outStr = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
                return outStr;
            } catch (JSONException e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns DigestUtil.digest of the UTF-8 bytes of src, as a string.
     */
    private String md5Hex(String src) {
        return DigestUtil.digest(src.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Handles replies by request id. Requests 3002 and 3003 share one branch that needs a
     * non-empty out_trade_no, and request 1043 carries the daily quota.
     */
    @Override
    public void onSuccess(int requestId, HttpResponse response, Call call) {
        switch (requestId) {
            case 3003:
            case 3002:
                String outOrderId = response.getString("out_trade_no", null);
                if (TextUtils.isEmpty(outOrderId)) {
                    Toaster.showMessageRes(R.string.tip_order_no_error);
                } else {
                    // Finishes, then posts the success event: code 0, the server trade number as
                    // extra and the caller's order id as data. A missing trade number only shows a
                    // toast and keeps the screen open.
                    finish();
                    EventMessage event = new MarkerEvent();
                    event.setExtra(outOrderId);
                    event.setData(orderId);
                    event.setCode(0);
                    event.post();
                }
                break;
            case 1043:
                RedpacketQuotaInfo info = response.parseData(RedpacketQuotaInfo.class);
                if (info != null) {
                    // Proceeds when g_unused is at least price. With a price of 30, a g_unused of
                    // 30 proceeds to checkPayLimit, while 20 shows the day-limit dialog. A reply
                    // that parses to null does nothing.
                    if (info.g_unused >= price) {
                        checkPayLimit();
                    } else {
                        // The HTML break joins the two parts because the dialog renders this text
                        // through Html.fromHtml.
                        String content = ResUtils.getFormattedString(R.string.tip_x_pay, CoinUtils.formatNumber(price), payRequest.title) + "<br></br>"
                                + ResUtils.getFormattedString(R.string.content_pay_day_limit, UserManager.getCurrentUser().vip_grade, info.g_day_limit, CoinUtils.formatNumber(info.g_unused));
                        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                        builder.setTitle(R.string.tip_pay_day_limit);
                        builder.setContent(Html.fromHtml(content));
                        builder.setGravity(Gravity.START);
                        builder.setRightListener(new VipDetailBannerClickListener(CoinPayActivity.this));
                        builder.show();
                    }
                }
                break;
        }
    }

    /**
     * Only 3002 and 3003 get specific handling, chosen by server code. Code 1103 offers a recharge
     * using the balance in the reply (0 if absent). Codes 2057 and 2059 show the server message
     * with retry and forgot-password choices. Code 1105 shows a day-limit notice. Each of these
     * returns early; any other request or code falls through to the generic network error.
     */
    @Override
    public void onFailure(int requestId, HttpResponse response, Call call, Exception e) {
        if (3003 == requestId || 3002 == requestId) {
            if (response.code == 1103) {
                long balance = response.getLong("balance", 0);
                String content = ResUtils.getFormattedString(R.string.tip_x_pay, CoinUtils.formatNumber(price), payRequest.title)
                        + ResUtils.getFormattedString(R.string.x_coin_not_enough, CoinUtils.formatCoins(balance));
                TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                builder.setTitle(R.string.recharge_tip);
                builder.setContent(content);
                builder.setGravity(Gravity.START);
                builder.setRightListener(new BuyCoinButtonClickListener(CoinPayActivity.this));
                builder.show();
                return;
            } else if (response.code == 2057 || response.code == 2059) {
                TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                builder.setContent(response.message);
                builder.setLeftText(R.string.input_again);
                builder.setRightText(R.string.forget_password);
                builder.setRightListener(new ForgetPayPasswordClickListener(CoinPayActivity.this));
                builder.setLeftListener(new ConfirmClickListener(CoinPayActivity.this));
                builder.show();
                return;
            } else if (response.code == 1105) {
                String content = ResUtils.getFormattedString(R.string.tip_x_pay, CoinUtils.formatNumber(price), payRequest.title) + response.message;
                TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                builder.setTitle(R.string.tip_pay_day_limit);
                builder.setContent(Html.fromHtml(content));
                builder.setGravity(Gravity.START);
                builder.setRightListener(new VipDetailClickListener(CoinPayActivity.this));
                builder.show();
                return;
            }
        }
        response.showNetworkError();
    }
}
