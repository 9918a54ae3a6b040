package com.pelnotia.gamebox.ui.circle;

import com.pelnotia.gamebox.ui.dialog.InputPayPwdForRedPacketDialog;

/**
 * Pay password for the circle fee: a typed password sends the create request, back closes the
 * dialog without creating.
 */
class CreateCirclePayCallback extends InputPayPwdForRedPacketDialog.PayPwdCallback {
    final CreateCircleActivity activity;

    CreateCirclePayCallback(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String password) {
        activity.requestCreateCircle(password);
    }

    @Override
    public void onCancel() {
        activity.redPacketDialog.dismissCircleDialog();
    }
}
