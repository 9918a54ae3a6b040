/*
 * Keeps the uplink amount field within limits as the user types. Each edit parses the text into
 * the activity's coinRate and clamps it to the smaller of the coin balance and the uplinkable
 * count. The send button stays disabled unless the amount is positive, and it is enabled only when
 * an address is present and the agreement box is checked.
 */
package com.pelnotia.gamebox.ui.coin;

import android.text.Editable;

import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;
import com.pelnotia.gamebox.base.util.StringUtils;

/**
 * FileName: AmountTextWatcher
 */
class AmountTextWatcher extends SimpleTextWatcher {
    final UpLinkActivity activity;

    AmountTextWatcher(UpLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            String amountStr = s.toString();
            try {
                activity.coinRate = StringUtils.parseIntOr(amountStr, 0);
                // The cap is the tighter of the two limits. For example, a balance of 50 and a
                // canUplinkCount of 20 give 20, so typing 35 is rewritten to 20.
                int balance = Math.min(activity.coinBalance, activity.canUplinkCount);
                String balanceStr = String.valueOf(balance);
                if (activity.coinRate > balance) {
                    activity.coinRate = balance;
                    activity.coinNumsEdit.setText(balanceStr);
                    activity.coinNumsEdit.setSelection(balanceStr.length());
                }
                // This catches a text that parses to 0 and a cap of 0 alike: the field is cleared
                // and sending is disabled.
                if (activity.coinRate <= 0) {
                    activity.coinNumsEdit.setText("");
                    activity.sendButton.setEnabled(false);
                    return;
                }
                // With no wallet address entered, the button keeps whatever state it already had.
                if (activity.walletAddressEdit.getText().length() > 0) {
                    activity.sendButton.setEnabled(activity.agreeCheckBox.isChecked());
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.coinNumsEdit.setText("");
                activity.sendButton.setEnabled(false);
            }
        } else {
            activity.sendButton.setEnabled(false);
        }
    }
}
