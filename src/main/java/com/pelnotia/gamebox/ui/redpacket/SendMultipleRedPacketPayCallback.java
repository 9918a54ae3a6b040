/*
 * Pay-password callback for the multiple red packet screen. Confirming sends a red_packet/send
 * request built from the activity's fields plus the password. Cancelling calls showCancelPayTip on
 * the activity's presenter.
 */
package com.pelnotia.gamebox.ui.redpacket;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.ui.dialog.InputPayPwdForRedPacketDialog;

import java.util.HashMap;

class SendMultipleRedPacketPayCallback extends InputPayPwdForRedPacketDialog.PayPwdCallback {
    final SendMultipleRedPacketActivity activity;

    SendMultipleRedPacketPayCallback(SendMultipleRedPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", activity.amount);
        // multi is fixed at 1 for this screen.
        params.put("multi", 1);
        params.put("circle_id", activity.circleId);
        params.put("type", activity.coinType);
        // A dynamic packet sends the trimmed count from etNumber with from set to 2. Otherwise the
        // selected user ids are sent with from set to 1.
        if (activity.isDynamicPacket) {
            params.put("number", activity.etNumber.getText().toString().trim());
            params.put("from", 2);
        } else {
            params.put("user_ids", activity.getUserIdsString());
            params.put("from", 1);
        }

        HttpRequest requester = activity.getLoadingHelper();
        requester.setPath("red_packet/send");
        requester.setRequestId(1045);
        requester.addParams(params);
        // message and pay_password are added one by one after the map, not as part of it.
        requester.addParam("message", activity.sentiment);
        requester.addParam("pay_password", password);
        requester.execute(activity.self);
    }

    @Override
    public void onCancel() {
        this.activity.presenter.showCancelPayTip();
    }
}
