/*
 * Receives the pay password entered in the password dialog and submits the uplink. It shows
 * loading, then sends the trimmed wallet address, uplink code and amount from the activity's
 * fields together with the password. The activity itself serves as the response listener.
 */
package com.pelnotia.gamebox.ui.coin;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.opensdk.ui.InputPayPasswordDialog;

/**
 * 描述：支付密码回调
 */
class PayPasswordInputListener extends InputPayPasswordDialog.PayPasswordListener {
    final UpLinkActivity activity;

    PayPasswordInputListener(UpLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordSet(String password) {
        activity.setLoadingVisible(true);
        HttpRequest request = activity.getLoadingHelper();
        request.setPath("link_code/upper_chain");
        request.setRequestId(1126);
        request.addParam("address", activity.walletAddressEdit.getText().toString().trim());
        request.addParam("linkcode", activity.uplinkCodeEdit.getText().toString().trim());
        request.addParam("amount", activity.coinNumsEdit.getText().toString().trim());
        request.addParam("pay_password", password);
        request.execute(activity);
    }
}
