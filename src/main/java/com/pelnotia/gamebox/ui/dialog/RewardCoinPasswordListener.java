/*
 * Receives the pay password for a reward and sends the headline coin reward request with the
 * captured amount, using the RewardDialog's shared request object. The dialog itself handles the
 * reply.
 */
package com.pelnotia.gamebox.ui.dialog;

class RewardCoinPasswordListener extends InputPayPwdForRedPacketDialog.PayPwdCallback {
    final RewardDialog dialog;
    final String amount;

    RewardCoinPasswordListener(RewardDialog dialog, String amount) {
        this.dialog = dialog;
        this.amount = amount;
    }

    public void onConfirm(String password) {
        dialog.request.setPath("headline/rewardCoin");
        dialog.request.setRequestId(1075);
        dialog.request.addParam("amount", amount);
        dialog.request.addParam("pay_password", password);
        dialog.request.execute(dialog);
    }

    /**
     * Cancelling sends no request.
     */
    public void onCancel() {
    }
}
