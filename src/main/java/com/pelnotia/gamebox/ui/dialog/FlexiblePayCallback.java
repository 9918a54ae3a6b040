/*
 * Handles the result of a payment-order HTTP request for FlexibleUnlockPayDialog. Both outcomes
 * hide the activity's loading indicator first. On success the response goes to handleOrderInfo or
 * to startWechatPay, chosen by the flag fixed at construction.
 */
package com.pelnotia.gamebox.ui.dialog;

import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import okhttp3.Call;

class FlexiblePayCallback implements HttpRequest.RequestListener {
    final FlexibleUnlockPayDialog dialog;
    final BaseActivity activity;
    final boolean useFirstPath;

    FlexiblePayCallback(FlexibleUnlockPayDialog dialog, BaseActivity activity, boolean useFirstPath) {
        this.dialog = dialog;
        this.activity = activity;
        this.useFirstPath = useFirstPath;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        activity.setLoadingVisible(false);
        if (useFirstPath) {
            dialog.handleOrderInfo(activity, response);
        } else {
            dialog.startWechatPay(activity, response);
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception e) {
        activity.setLoadingVisible(false);
        response.showNetworkError();
        // A failure with code 2002 still calls onUnlocked when a listener is set; any other code
        // stops after the network error message.
        if (2002 == response.code && dialog.unlockListener != null) {
            dialog.unlockListener.onUnlocked();
        }
    }
}
