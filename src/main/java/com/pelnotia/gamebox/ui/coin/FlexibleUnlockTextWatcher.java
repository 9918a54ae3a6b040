package com.pelnotia.gamebox.ui.coin;

import android.text.Editable;

import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;

class FlexibleUnlockTextWatcher extends SimpleTextWatcher {
    final FlexibleUnlockCoinActivity activity;

    FlexibleUnlockTextWatcher(FlexibleUnlockCoinActivity activity) {
        this.activity = activity;
    }

    /**
     * Caps the input at the locked balance; no cap applies before lockCoinInfo loads. Digits
     * that do not fit in an int count as above the balance.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = activity.coinInput.getText().toString();
        if (AppUtils.isEmpty(text)) {
            return;
        }
        int input = StringUtils.parseIntOr(activity.coinInput.getText().toString().trim(), Integer.MAX_VALUE);
        if (activity.lockCoinInfo != null && input > activity.lockCoinInfo.lock_balance) {
            // Rewriting the text runs this watcher again, now with a value within the limit.
            activity.coinInput.setText(String.valueOf(activity.lockCoinInfo.lock_balance));
            activity.coinInput.setSelection(activity.coinInput.length());
        }
    }
}
