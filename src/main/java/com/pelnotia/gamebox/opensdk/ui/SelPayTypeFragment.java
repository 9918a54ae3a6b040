/*
 * Payment screen that shows the product and price, lets the user pick a pay channel and a coupon,
 * and starts either a coin payment or a recharge through PayUtils. setPayMode must be called
 * before the view is created, because onViewCreated uses it to read the arguments into a
 * PayRequest (mode 2, with channel limits and coupons) or a PayRequestSimple (coupons off). A
 * pay/check request then supplies the coin rate and the coupon state. CouponFragment reports back
 * through setCoupon, which recomputes needPay. The result arrives as a MarkerEvent in onPayRet,
 * which compares it with orderId and finishes EntryActivity.
 */
package com.pelnotia.gamebox.opensdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.view.CheckGroup;
import com.pelnotia.gamebox.bean.CouponInfo;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.channel.PayUtils;
import com.pelnotia.gamebox.channel.PriceUtils;
import com.pelnotia.gamebox.event.MarkerEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.opensdk.EntryActivity;
import com.pelnotia.gamebox.opensdk.pay.PayRequest;
import com.pelnotia.gamebox.opensdk.pay.PayRequestSimple;
import com.pelnotia.gamebox.third.AnalyticsEvents;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.ui.user.LoginActivity;

import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public class SelPayTypeFragment extends BaseFragment implements View.OnClickListener, PayUtils.PayOrderListener {
    private String tag = SelPayTypeFragment.class.getSimpleName();
    private CheckGroup payChannelGroup;
    private TextView couponText, needPayText;

    /**
     * onViewCreated fills one of these two, depending on payMode; later code treats coinInfo ==
     * null as the simple-product case.
     */
    @Nullable
    private PayRequestSimple productInfo;
    @Nullable
    private PayRequest coinInfo;

    private CouponFragment couponFragment;
    private String orderId;
    /**
     * rate stays 1 until pay/check returns one; needPay is listPrice / 100.0, so 650 gives 6.5,
     * shown with the yuan string.
     */
    private double rate = 1, needPay;
    /**
     * couponId -1 means no coupon chosen; it is passed to CouponFragment as the current selection
     * and is sent with the order only when positive.
     */
    private int payMode, couponId = -1, listPrice;
    private String couponStatusText, appId;
    private boolean couponEnabled = true;
    /**
     * 商品是否仅限使用平台币支付
     */
    private int isBgccCoin = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.gzhm_uisdk_frag_paytype;
    }

    @Override
    public boolean interceptBackPress() {
        // An open coupon picker takes the back press: it is removed at once and the press is
        // consumed; otherwise the base class decides.
        if (couponFragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(couponFragment);
            ft.commitNowAllowingStateLoss();
            couponFragment = null;
            return true;
        }
        return super.interceptBackPress();
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arg = getArguments();
        // Without arguments the payment cannot be described, so the activity finishes with the
        // cancel code -2.
        if (arg == null) {
            cancelPay();
            return;
        }

        setOnClick(R.id.iv_close, this);
        setOnClick(R.id.tv_go, this);
        couponText = (TextView) setOnClick(R.id.tv_coupon, this);
        needPayText = (TextView) findView(R.id.tv_need_pay);
        payChannelGroup = (CheckGroup) findView(R.id.rg_pay_channel);

        EventBusUtils.register(this);

        if (this.payMode == 2) {
            coinInfo = new PayRequest();
            coinInfo.fromBundle(getArguments());
            setViewData(R.id.tv_product_name, coinInfo.title);
            listPrice = coinInfo.price;

            // 通道限制
            if (!coinInfo.supportCoinPay) {
                // Each unsupported channel is hidden, so the default-channel loop below picks only
                // from what remains.
                hideView(R.id.box_aidou);
            }
            if (!coinInfo.supportWeChatPay) {
                hideView(R.id.rb_wechat);
            }
            if (!coinInfo.supportAliPay) {
                hideView(R.id.rb_alipay);
            }

            couponEnabled = coinInfo.supportCoupon;
            if (!couponEnabled) {
                couponText.setVisibility(View.GONE);
            }

            account = coinInfo.userAccount;
            appId = coinInfo.appName;
        } else {
            productInfo = new PayRequestSimple();
            productInfo.fromBundle(getArguments());
            setViewData(R.id.tv_product_name, productInfo.title);

            // A payType of 0 or less hides the coin option, and on this path coupons are always
            // turned off.
            if (productInfo.payType <= 0)
                hideView(R.id.box_aidou);
            listPrice = productInfo.price;
            couponEnabled = false;
            couponText.setVisibility(View.GONE);
            appId = productInfo.appName;
        }

        AnalyticsEvents.reportPay(this.appId, listPrice);

        // Checks the first visible child of the group as the default channel.
        for (int i = 0; i < payChannelGroup.getChildCount(); ++i) {
            if (payChannelGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                payChannelGroup.checkAt(i);
                break;
            }
        }

        needPay = listPrice / 100.0;

        setViewData(R.id.tv_price, getString(R.string.x_sdk_yuan, needPay));

        setViewData(R.id.tv_coin_rate, getString(R.string.coin_rmb_rate, "1"));
        setViewData(R.id.tv_exchange_rate, getString(R.string.sdk_exchange_rate, "=1"));

        // onPayChannelChanged is called directly once for the default channel, so the price text
        // and rate row match it from the start.
        payChannelGroup.setOnCheckedChangeListener(new PayTypeCheckedListener(this));
        onPayChannelChanged(payChannelGroup.getChecked());

        // pay/check (request 1141) supplies the real rate and coupon state; until it returns, the
        // rate shows as 1.
        checkPayStatus();
    }

    /**
     * 监听支付结果
     *
     * @param event data: order_id, 可能为空; extra: msg, 可能为空
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayRet(MarkerEvent event) {
        // Results that arrive while no order is pending are ignored; a non-zero code clears the
        // order so that no later result can match it.
        if (orderId == null)
            return;
        if (event.code != 0) {
            orderId = null;// 支付失败后, 清空orderId
            return;
        }
        AnalyticsEvents.reportPaySuccess(this.appId, listPrice, payChannelGroup.getChecked().getText().toString());
        int code = 0;
        String msg = orderId;
        // A result for this order finishes with code 0 and the event's extra as the message,
        // falling back to the order id; a different order id finishes with -1 and an empty
        // message.
        if (orderId.equals(event.data)) {
            if (event.extra != null)
                msg = event.extra.toString();
        } else {
            code = -1;
            LogUtils.d(tag, "pay order error, %s %s", orderId, event.data == null ? "-" : event.data.toString());
            msg = "";
        }
        ((EntryActivity) getActivity()).finishWithError(code, msg);
    }

    @Override
    public void onOutTradeNo(String outTradeNo) {
        // Set during a PayUtils recharge; onPayRet compares incoming results against this id.
        orderId = outTradeNo;
    }

    /**
     * Coin shows needPay converted with the current rate and formatted by CoinUtils; other
     * channels show needPay in the yuan format.
     */
    private void updatePriceText(boolean isCoin) {
        if (isCoin)
            needPayText.setText(getString(R.string.x_sdk_coin, CoinUtils.formatNumber(PriceUtils.toCoin(needPay, rate))));
        else
            needPayText.setText(getString(R.string.x_sdk_yuan, needPay));
    }

    public void setCoupon(int id, CouponInfo info) {
        needPay = listPrice / 100.0;// 变更优惠券后, 还原优惠前的金额
        couponId = id;
        // ID_UNUSE shows the "no coupon" text in grey; a null info restores the server's status
        // text; a coupon shows its value and makes its need_pay the new total.
        if (couponId == CouponInfo.ID_UNUSE) {
            couponText.setText(ResUtils.getString(R.string.unuse_coupon));
            couponText.setTextColor(Color.parseColor("#c9c9c9"));
        } else if (info == null) {
            couponText.setText(Html.fromHtml(couponStatusText));
        } else {
            couponText.setText(String.format("-%s￥", info.coupon_value));
            couponText.setTextColor(ResUtils.getColor(R.color.color_main));
            // 根据优惠券实际抵扣值
            needPay = info.need_pay;
        }
        // A negative amount, e.g. a need_pay of -0.5, is clamped to 0 before the text is refreshed
        // for the checked channel.
        if (needPay < 0)
            needPay = 0;
        updatePriceText(payChannelGroup.getCheckedId() == R.id.rb_aidou);
    }

    /**
     * Code -2 with an empty message is the cancellation result handed to EntryActivity.
     */
    private void cancelPay() {
        ((EntryActivity) getActivity()).finishWithError(-2, "");
    }

    /**
     * Only the coin channel shows the exchange-rate row; any other channel hides it with
     * invisibleView.
     */
    void onPayChannelChanged(CompoundButton button) {
        if (button.getId() == R.id.rb_aidou) {
            showView(R.id.tv_exchange_rate);
            updatePriceText(true);
        } else {
            invisibleView(R.id.tv_exchange_rate);
            updatePriceText(false);
        }
    }

    /**
     * unloginPending marks a payment interrupted by the login screen, account is the account the
     * request names, and paying blocks repeated taps.
     */
    boolean unloginPending;
    String account;
    boolean paying;

    final void pay() {
        if (payChannelGroup.getCheckedId() == R.id.rb_aidou) {
            // The coin path makes its own order id from the current time in milliseconds. It
            // writes that id, the coin price and the flags below into the fragment's arguments,
            // which are then handed to CoinPayActivity; nologin is true on the simple-product
            // path.
            orderId = String.valueOf(new Date().getTime());
            getArguments().putString("order", orderId);
            boolean nologin = coinInfo == null;
            getArguments().putBoolean("nologin", nologin);

            getArguments().putDouble("price", PriceUtils.toCoin(needPay, rate));
            getArguments().putInt("list_price", listPrice);
            getArguments().putBoolean("isLimitedToPay", 1 == isBgccCoin);
            AppUtils.startTopActivity(CoinPayActivity.class, getArguments());
        } else {
            // Any other channel is a recharge through PayUtils, with the alipay flag choosing
            // between the two external buttons; this fragment answers its onOutTradeNo,
            // onPayParams and onGoodInfo callbacks.
            boolean alipay = payChannelGroup.getCheckedId() == R.id.rb_alipay;
            BaseActivity activity = (BaseActivity) getActivity();
            PayUtils.startRecharge(activity, alipay, needPay, "1", this);
        }
    }

    private void checkLoginAndPay() {
        if (paying)
            return;
        paying = true;

        if (!UserManager.isLoggedIn()) {
            // Remembers the attempt so that onResume can continue with pay() after login.
            unloginPending = true;
            Toaster.showMessageRes(R.string.tip_unlogin);
            LoginActivity.launch(account);
            paying = false;
            return;
        }

        // A logged-in user other than the requesting account gets a non-cancelable tip dialog
        // instead of paying.
        if (AppUtils.isNotEmpty(account) && !account.equals(UserManager.getAccount())) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(Html.fromHtml(ResUtils.getFormattedString(R.string.tip_account_diff, appId)));
            builder.setCancelable(false);
            builder.setRightListener(new PayTypeLoginClickListener(this));
            builder.show();
            paying = false;
            return;
        }

        // Only when the login and the account both check out does it fetch the user info (request
        // 1000), handled by UserInfoCallback.
        HttpRequest request = getLoadingHelper();
        request.setPath("user/get_user_info");
        request.setRequestId(1000);
        request.setLoadingView(findView(R.id.box_loading));
        request.execute(new UserInfoCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the interrupted payment only when no account was requested or the logged-in one
        // matches, calling pay() directly.
        if (unloginPending && UserManager.isLoggedIn()) {
            if (account == null || account.equals(UserManager.getAccount())) {
                unloginPending = false;
                pay();
            }
        }
    }

    private void checkPayStatus() {
        HttpRequest request = getLoadingHelper();
        request.setPath("pay/check");
        request.setRequestId(1141);
        request.setLoadingView(findView(R.id.box_loading));
        String gameId = coinInfo == null ? "" : coinInfo.gameId;
        request.addParam("game_id", gameId);
        request.addParam("pay_amount", listPrice);
        request.execute(this);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse resp, Call callback) {
        // Missing fields fall back to these defaults: rate 1, the "no coupon" string, zero counts
        // and 1 for is_bgcc_coin.
        rate = resp.getDouble("data.rate", 1);
        String noProp = ResUtils.getString(R.string.unuse_coupon);
        couponStatusText = resp.getString("data.status_text", noProp);
        int couponCount = resp.getInt("data.coupon_count", 0);
        final int usable_count = resp.getInt("data.usable_coupon", 0);
        isBgccCoin = resp.getInt("data.is_bgcc_coin", 1);

        // The coupon entry is hidden when there are no coupons or coupons are off; with coupons
        // but none usable, it stays visible but disabled.
        if (couponCount <= 0 || !couponEnabled) {
            couponText.setVisibility(View.GONE);
        } else if (AppUtils.isNotEmpty(couponStatusText)) {
            couponText.setText(Html.fromHtml(couponStatusText));
        }

        // 没有可用优惠券
        if (usable_count <= 0) {
            couponText.setEnabled(false);
        }

        String rateStr = CoinUtils.formatNumber(rate);
        setViewData(R.id.tv_coin_rate, getString(R.string.coin_rmb_rate, rateStr));
        // A formatted rate with a decimal point is shown as approximate, e.g. "0.7" gives "≈0.7"
        // while "10" gives "=10".
        String symbol = rateStr.contains(".") ? "≈" : "=";
        setViewData(R.id.tv_exchange_rate, getString(R.string.sdk_exchange_rate, symbol + rateStr));
        updatePriceText(payChannelGroup.getCheckedId() == R.id.rb_aidou);
    }

    @Override
    public void onFailure(int requestId, HttpResponse resp, Call callback, Exception e) {
        // Without pay/check data the coupon entry is hidden and the rate keeps its current value.
        couponText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            cancelPay();
        } else if (id == R.id.tv_coupon) {
            // Opens the picker over box_root with the current couponId so that the earlier choice
            // is preselected; the field lets interceptBackPress close it.
            String gameId = coinInfo == null ? "" : coinInfo.gameId;
            couponFragment = CouponFragment.newInstance(gameId, listPrice, couponId);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.box_root, couponFragment);
            ft.commitAllowingStateLoss();
        } else if (id == R.id.tv_go) {
            checkLoginAndPay();
        }
    }

    @Override
    public void onPayParams(Map<String, Object> params) {
        if (coinInfo != null) {
            params.put("title", coinInfo.title);
            params.put("body", coinInfo.desc);
            params.put("extend", coinInfo.extData);
        } else {
            params.put("title", productInfo.title);
            params.put("body", productInfo.desc);
            params.put("extend", productInfo.extData);
        }
        params.put("list_price", listPrice);
        // Only positive ids are sent, so -1 (nothing chosen) is left out.
        if (couponId > 0) {
            params.put("coupon_id", couponId);
        }
    }

    @Override
    public void onGoodInfo(JSONObject extParams) throws JSONException {
        // Coin-info orders are tagged type "3" with the game id; simple products are tagged "5"
        // with the app id.
        if (coinInfo != null) {
            extParams.put("type", "3");
            extParams.put("game_id", coinInfo.gameId);
        } else {
            extParams.put("type", "5");
            extParams.put("game_appid", productInfo.appId);
        }
    }
}
