/*
 * Starts a recharge. startRecharge posts the order parameters to Pay/recharge, and PayCallback
 * passes the returned order to payWithOrderInfo or payWithRawData, which hand it to payAlipay or
 * payWeChat. Outcomes are reported as a MarkerEvent holding the trade number, code 0 on Alipay
 * success and -2 on failure; a WeChat request that is sent posts nothing here. The optional
 * PayOrderListener can change the parameters, fill the goods info and receive the trade number
 * before payment starts.
 */
package com.pelnotia.gamebox.channel;

import android.app.Activity;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.event.MarkerEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {

    public interface PayOrderListener {
        /**
         * Receives the parameter map before the request is built, so entries put or changed here
         * are sent.
         */
        void onPayParams(Map<String, Object> params);

        /**
         * Replaces the default goods info: when a listener is given, good_type is not used and
         * goodObj starts empty.
         */
        void onGoodInfo(JSONObject goodInfo) throws JSONException;

        void onOutTradeNo(String outTradeNo);
    }


    static void payWithOrderInfo(Activity activity, HttpResponse response) {
        payAlipay(activity, response.getString("data.out_trade_no", null), response.getString("data.orderInfo", null));
    }

    static void payWithRawData(Activity activity, HttpResponse response) {
        payWeChat(activity, response.getString("data.out_trade_no", null), response.getDataObject());
    }


    public static void startRecharge(BaseActivity activity, boolean isAlipay, double amount, String good_type) {
        startRecharge(activity, isAlipay, amount, good_type, null);
    }

    public static void startRecharge(BaseActivity activity, boolean isAlipay, double amount, String good_type, PayOrderListener listener) {
        UserInfo userInfo = UserManager.getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("pay_amount", amount);
        params.put("token", userInfo.token);
        params.put("promote_id", PromoteManager.getInstance().getPromoteId());
        // pay_way is 1 for Alipay and 2 for WeChat, matching the flag PayCallback later uses to
        // pick the payment path.
        params.put("pay_way", isAlipay ? 1 : 2);

        if (null != listener) {
            listener.onPayParams(params);
        }

        try {
            JSONObject goodObj = new JSONObject();
            if (null != listener) {
                listener.onGoodInfo(goodObj);
            } else {
                goodObj.put("type", good_type);
            }
            params.put("good_info", goodObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // PayCallback hides this loading indicator on success and on failure.
        activity.setLoadingVisible(true);
        HttpRequest request = activity.getLoadingHelper();
        request.setPath("Pay/recharge");
        request.setRequestId(1008);
        request.addParams(params);
        request.execute(new PayCallback(activity, listener, isAlipay));
    }

    public static void payWeChat(Activity activity, String outTradeNo, JSONObject payInfo) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
            // Each field below is required, and a missing one throws JSONException into the
            // failure path; the exception is extData, which becomes empty.
            api.registerApp(payInfo.getString("appid"));

            PayReq req = new PayReq();
            req.appId = payInfo.getString("appid");
            req.partnerId = payInfo.getString("partnerid");
            req.prepayId = payInfo.getString("prepayid");
            req.nonceStr = payInfo.getString("noncestr");
            req.timeStamp = payInfo.getString("timestamp");
            req.packageValue = payInfo.getString("package");
            req.sign = payInfo.getString("sign");
            req.extData = payInfo.optString("out_trade_no");
            boolean sendSuccess = api.sendReq(req);
            // A request handed to WeChat returns without posting an event; a refused request and
            // an exception both fall through to the -2 event below, each with its own toast.
            if (sendSuccess) {
                return;
            }
            Toaster.showMessageRes(R.string.pay_fail);
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.showMessageRes(R.string.tip_get_order_info_fail);
        }
        EventMessage message = new MarkerEvent();
        message.setData(outTradeNo);
        message.setCode(-2);
        message.post();
    }

    public static void payAlipay(Activity activity, String outTradeNo, String payInfo) {
        Runnable payRunnable = new AlipayRunnable(activity, payInfo, outTradeNo);
        HttpRequest.executeConcurrent(payRunnable);
    }

    // false only when every pair of neighbouring chars differs by at most one
    public static boolean isNotSequential(String string) {
        char[] chars = string.toCharArray();
        int sameDiff = 0;
        // Counts neighbour pairs that differ by at most one. "1234" has three such pairs out of
        // three, so it returns false, while "1357" returns true; a single character returns false
        // and an empty string returns true.
        for (int i = 0; i < chars.length - 1; i++) {
            if (Math.abs(chars[i] - chars[i + 1]) <= 1) {
                sameDiff++;
            }
        }
        return sameDiff != chars.length - 1;
    }


}
