/*
 * Pay-password callback for the single red packet screen. Confirming sends red_packet/send with
 * the recipient number, amount, message, device IMEI params and password. Cancelling calls
 * showCancelPayTip on the activity's presenter.
 */
package com.pelnotia.gamebox.ui.redpacket;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.channel.DeviceUtils;
import com.pelnotia.gamebox.ui.dialog.InputPayPwdForRedPacketDialog;

class SendRedPacketPayCallback extends InputPayPwdForRedPacketDialog.PayPwdCallback {
    final SendRedPacketActivity activity;

    SendRedPacketPayCallback(SendRedPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String password) {
        // Unlike the multiple packet callback, this request sends no multi, circle_id, type or
        // from fields.
        HttpRequest requester = activity.getLoadingHelper();
        requester.setPath("red_packet/send");
        requester.setRequestId(1045);
        requester.addParam("user_number", activity.toUserNumber);
        requester.addParam("amount", activity.amount);
        requester.addParam("message", activity.sentiment);
        requester.addParams(DeviceUtils.getImeiMap());
        requester.addParam("pay_password", password);
        requester.execute(activity.self);
    }

    @Override
    public void onCancel() {
        this.activity.presenter.showCancelPayTip();
    }
}
