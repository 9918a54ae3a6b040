/*
 * Handles the recharge order response: it hides the loading indicator on both outcomes and, on
 * success, starts the Alipay or WeChat payment chosen by the flag given at creation.
 */
package com.pelnotia.gamebox.channel;

import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;

final class PayCallback implements HttpRequest.RequestListener {
    final BaseActivity activity;
    final PayUtils.PayOrderListener listener;
    final boolean alipay;

    PayCallback(BaseActivity activity, PayUtils.PayOrderListener listener, boolean alipay) {
        this.activity = activity;
        this.listener = listener;
        this.alipay = alipay;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse result, okhttp3.Call callback) {
        activity.setLoadingVisible(false);
        if (null != listener) {
            String outTradeNo = result.getString("data.out_trade_no", null);
            // With a listener, a response lacking data.out_trade_no stops here and no payment
            // starts; without a listener, the payment starts even then.
            if (outTradeNo == null) {
                return;
            }
            listener.onOutTradeNo(outTradeNo);
        }
        if (alipay) {
            PayUtils.payWithOrderInfo(activity, result);
        } else {
            PayUtils.payWithRawData(activity, result);
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse result, okhttp3.Call callback, Exception exception) {
        activity.setLoadingVisible(false);
        result.showNetworkError();
    }
}
