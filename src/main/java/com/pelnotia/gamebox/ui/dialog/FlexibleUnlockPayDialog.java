/*
 * Lets the user pay a fee to unlock coins, choosing between two payment methods, and closes once a
 * successful WeChat result arrives. newInstance stores a coin count and a per-coin rate;
 * showUnlockPoundage multiplies them for the displayed fee, and the pay button sends the coin
 * count, fee and method to the coin/tollUnlock path through the host activity's loading request.
 * The package-private methods handleOrderInfo and startWechatPay take an order response and start
 * the payment. A WeChat result comes back later as a WechatPayResultEvent on the event bus, which
 * is why the dialog subscribes in onViewCreated and unsubscribes in onDestroy.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.event.MarkerEvent;
import com.pelnotia.gamebox.event.WechatPayResultEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * <p><b>Package</b> com.pelnotia.gamebox.ui.dialog</p>
 * <p><b>Project</b> GameBox</p>
 * <p><b>Classname</b> FlexibleUnlockPayDialog</p>
 * <p><b>Description</b> 灵活解锁支付弹出框</p>
 */
public class FlexibleUnlockPayDialog extends BaseDialogFragment implements View.OnClickListener {

    UnlockListener unlockListener;
    private RadioButton wechatRadio;
    /**
     * Fee per unlocked coin; both the displayed and the submitted fee are coin * unlockPer.
     */
    private float unlockPer;
    private int coin;

    /**
     *  避免微信会多次返回，只接收一次
     */
    private boolean waitingWechatPay = false;

    @Override
    public void onDestroy() {
        // Unsubscribes before the superclass teardown so no WechatPayResultEvent reaches a
        // destroyed dialog.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    public static FlexibleUnlockPayDialog newInstance(int coinAmount, float unlockPer) {
        Bundle args = new Bundle();
        args.putInt("coin", coinAmount);
        args.putFloat("unlockPer", unlockPer);
        FlexibleUnlockPayDialog dlg = new FlexibleUnlockPayDialog();
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_flexible_unlock_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        // Pairs with the unregister in onDestroy; events posted before this point are not
        // received.
        EventBusUtils.register(this);
        setOnClick(R.id.iv_close, this);
        setOnClick(R.id.tv_goto_pay, this);
        // Its checked state alone picks the method: checked gives pay_way 2, unchecked sets
        // useAlipay and pay_way 1.
        wechatRadio = (RadioButton) findView(R.id.rb_wechat);
        showUnlockPoundage();

    }

    private void showUnlockPoundage() {
        Bundle b = getArguments();
        // Without arguments coin and unlockPer keep their zero defaults, so a later submit sends 0
        // coins and a 0 fee.
        if (b == null) {
            return;
        }
        this.coin = b.getInt("coin", 0);
        this.unlockPer = b.getFloat("unlockPer", 0);

        NumberFormat formatter = NumberFormat.getInstance();
        // Example: coin 200 and unlockPer 0.05 give 10, shown as "10", because the default-locale
        // formatter keeps at most three fraction digits.
        String amount = formatter.format(coin * unlockPer);
        // Html.fromHtml lets the string resource carry markup around the inserted fee.
        setViewData(R.id.tv_unlock_poundage, Html.fromHtml(getString(R.string.unlock_poundage, amount)));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_goto_pay:
                // The request needs a BaseActivity for its loading indicator and request helper;
                // with any other host the click does nothing.
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    boolean useAlipay = !wechatRadio.isChecked();
                    // The fee is recomputed from the same two fields, so the submitted value
                    // matches the displayed one.
                    submitUnlock(activity, useAlipay, coin, coin * unlockPer);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 提交解锁
     */
    private void submitUnlock(BaseActivity act, boolean useAlipay, int coin, float poundage) {
        Map<String, Object> params = new HashMap<>();
        params.put("unlock_coin", coin);
        params.put("unlock_poundage", poundage);
        params.put("pay_way", useAlipay ? 1 : 2);

        // The loading indicator is turned on before the request is built; nothing in this method
        // turns it off again.
        act.setLoadingVisible(true);
        HttpRequest request = act.getLoadingHelper();
        request.setPath("coin/tollUnlock");
        request.setRequestId(1144);
        request.addParams(params);

        // FlexiblePayCallback is given this dialog, the activity and the chosen method.
        request.execute(new FlexiblePayCallback(this, act, useAlipay));
    }

    /**
     * 处理订单信息
     */
    void handleOrderInfo(Activity activity, HttpResponse response) {
        // The order text is read from the response's data.orderInfo path, with null as the
        // fallback argument.
        String orderInfo = response.getString("data.orderInfo", null);
        Runnable payRunnable = new PayRunnable(this, activity, orderInfo, response);
        // PayRunnable is handed to HttpRequest.executeConcurrent instead of being run directly
        // here.
        HttpRequest.executeConcurrent(payRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPayRet(WechatPayResultEvent eventWechatPayRet) {
        // Clearing the flag before handling means that after either outcome a new startWechatPay
        // call is needed before another result counts.
        if (!waitingWechatPay) {
            return;
        }
        waitingWechatPay = false;
        // errCode 0 means success: the data is re-posted as a MarkerEvent with code 0 and the
        // dialog closes. Any other code only toasts and leaves the dialog open for another try.
        if (eventWechatPayRet.errCode == 0){//成功
            EventMessage holder = new MarkerEvent();
            holder.setCode(0);
            holder.setData(eventWechatPayRet.getData());
            holder.post();
            dismissAllowingStateLoss();
        } else {
            Toaster.showMessageRes(R.string.pay_fail);
        }
    }

    /**
     * 发起微信支付
     */
    void startWechatPay(Activity activity, HttpResponse response) {
        try {
            // Every field except out_trade_no is read with getString, which throws JSONException
            // for a missing key; that lands in the catch and shows the order-info failure toast
            // instead of sending a partial request.
            JSONObject object = response.getDataObject();

            final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
            // The app id is registered with the WeChat API before the payment request is sent.
            msgApi.registerApp(object.getString("appid"));

            PayReq payReq = new PayReq();
            payReq.appId = object.getString("appid");
            payReq.partnerId = object.getString("partnerid");
            payReq.prepayId = object.getString("prepayid");
            payReq.nonceStr = object.getString("noncestr");
            payReq.timeStamp = object.getString("timestamp");
            payReq.packageValue = object.getString("package");
            payReq.sign = object.getString("sign");
            payReq.extData = object.optString("out_trade_no");

            // The waiting flag is set only when sendReq accepts the request, so onWechatPayRet
            // ignores results for a request that was never sent.
            if (!msgApi.sendReq(payReq)) {
                Toaster.showMessageRes(R.string.pay_fail);
            } else {
                waitingWechatPay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.showMessageRes(R.string.tip_get_order_info_fail);
        }
    }

    public void setUnlockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    public interface UnlockListener {
        void onUnlocked();
    }

}
