/*
 * Reuses the red packet pay password dialog for a reward payment, replacing only setupContent so
 * the shared layout shows a title and a reward coin message and hides the amount and fee rows.
 * Password handling, back handling and the callback stay in the parent, and the parent's
 * onViewCreated is what calls this setupContent.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.view.PayPsdEditView;

public class InputPayPwdForRewardDialog extends InputPayPwdForRedPacketDialog {

    /**
     * Public, unlike the parent's factory, because the parent's builder calls it from
     * buildReward().
     */
    public static InputPayPwdForRewardDialog newInstance(Bundle args) {
        InputPayPwdForRewardDialog dialog = new InputPayPwdForRewardDialog();
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setupContent() {
        Bundle args = getArguments();
        if (args == null) {
            dismissAllowingStateLoss();
            return;
        }

        setCancelable(false);

        setViewData(R.id.tv_title, getString(R.string.tip_input_pay_password));
        // The message is filled from rewardCoinValue; amount and fee are not used here, so their
        // rows are hidden.
        setViewData(R.id.tv_message, getString(R.string.reward_coin_value, args.getString("rewardCoinValue")));
        findView(R.id.tv_amount).setVisibility(View.GONE);
        findView(R.id.tv_poundage).setVisibility(View.GONE);

        passwordView = (PayPsdEditView) findView(R.id.edt_pay_password);
        passwordView.setSpace(UiUtils.dp2px(8.0F));
        passwordView.setInputListener(this);
        // Focus is requested before the delayed keyboard call, where the parent shows the keyboard
        // at once without requesting focus.
        passwordView.requestFocus();
        UiUtils.showSoftInputDelayed(passwordView, 1);
        setOnClick(R.id.iv_close, new InputPayPwdForRewardClickListener(this));
    }

}
