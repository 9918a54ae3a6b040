/*
 * Tells the user their coins are not enough to create a circle and offers to buy more. setupViews,
 * overriding the TipRechargeDialog hook, fills the message, amount and shortage text from the
 * arguments and hides the fee row. The close, cancel and confirm buttons all route to onClick,
 * which dismisses in each case and, for confirm, first opens BuyCoinActivity.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.coin.BuyCoinActivity;

/**
 * 提示充值
 */
public class RechargeCreateCircleDialog extends TipRechargeDialog implements View.OnClickListener {

    public static RechargeCreateCircleDialog newInstance(Bundle args) {
        RechargeCreateCircleDialog dialog = new RechargeCreateCircleDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            // Opens the coin purchase screen by class, then closes this dialog.
            AppUtils.startTopActivity(BuyCoinActivity.class);
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    protected void setupViews() {
        Bundle args = getArguments();
        // No arguments means no amount or coin value to show, so the dialog closes at once.
        if (args == null) {
            dismissAllowingStateLoss();
            return;
        }

        // Not cancelable, so leaving goes through the buttons handled in onClick.
        setCancelable(false);
        setViewData(R.id.tv_message, getString(R.string.create_circle));
        setViewData(R.id.tv_amount, args.getString("amount"));

        findView(R.id.tv_poundage).setVisibility(View.GONE);

        // The shortage line is built from the coin argument; the amount row above uses the amount
        // argument.
        setViewData(R.id.tv_tip_not_enough, getString(R.string.x_coin_not_enough, args.getString("coin")));

        setOnClick(R.id.iv_close, this);
        setOnClick(R.id.btn_cancel, this);
        setOnClick(R.id.btn_confirm, this);
    }


}
