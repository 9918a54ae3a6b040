package com.pelnotia.gamebox.ui.redpacket;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.coin.BuyCoinActivity;
import com.pelnotia.gamebox.ui.dialog.TipRechargeDialog;

/**
 * <p/>
 * 描述：充值提醒弹窗事件回调
 */
class RedpacketRechargeTipCallback extends TipRechargeDialog.TipRechargeCallback {

    final RedpacketDialogHelper owner;

    RedpacketRechargeTipCallback(RedpacketDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        // rechargeDialog is read when the callback fires, so this acts on the most recently built
        // recharge dialog.
        if (this.owner.rechargeDialog != null) {
            this.owner.rechargeDialog.dismiss();
        }

    }

    /**
     * Asks the user to confirm cancelling; a yes there calls dismiss() on rechargeDialog.
     */
    @Override
    public void onCancel() {
        owner.showConfirmTip(R.string.tip_cancel_recharge, owner.rechargeDialog);
    }

    /**
     * Starts the coin purchase screen first, then calls dismiss() on the recharge dialog.
     */
    @Override
    public void onClose() {
        AppUtils.startTopActivity(BuyCoinActivity.class);
        if (this.owner.rechargeDialog != null) {
            this.owner.rechargeDialog.dismiss();
        }

    }
}
