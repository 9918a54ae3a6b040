package com.pelnotia.gamebox.ui.user;

import android.text.Editable;

import com.pelnotia.gamebox.bean.PayOptionInfo;
import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;
import com.pelnotia.gamebox.base.util.StringUtils;

import java.util.Locale;

/**
 * Turns a typed amount into a custom option that replaces the selected preset.
 */
class RechargeAmountWatcher extends SimpleTextWatcher {
    final RechargeActivity activity;

    RechargeAmountWatcher(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            // Non-numeric text or a value beyond int range counts as zero.
            int i = StringUtils.parseIntOr(editable.toString(), 0);
            // Zero or negative input is cleared. That setText runs this watcher again with empty
            // text.
            if (i <= 0) {
                activity.otherAmountInput.setText("");
                return;
            }
            // A custom amount replaces the selected preset option
            activity.selectedOption = new PayOptionInfo();
            activity.optionAdapter.setSelectedOption((PayOptionInfo) null);
            activity.optionAdapter.notifyDataSetChanged();
            // Gold and money both equal the typed amount, so 50 gives 50 gold and "50.00元".
            activity.selectedOption.getGold = i;
            activity.selectedOption.money = i;
            activity.otherMoneyView.setText(String.format(Locale.getDefault(), "%.02f元", new Object[]{Float.valueOf(activity.selectedOption.money)}));
            return;
        }
        // With the field empty, a typed option (id 0) is dropped; a preset stays selected.
        if (activity.selectedOption != null && activity.selectedOption.id == 0) {
            activity.selectedOption = null;
        }
        activity.otherMoneyView.setText("");
    }
}
