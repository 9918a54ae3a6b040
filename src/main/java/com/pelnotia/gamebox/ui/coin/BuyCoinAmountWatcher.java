/*
 * Turns a custom coin amount typed on the buy-coin screen into a new pay option on the activity.
 * It clears the list selection, caps the amount at maxCoin and shows the money it costs. Emptying
 * the field drops a custom option.
 */
package com.pelnotia.gamebox.ui.coin;

import android.text.Editable;

import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.bean.PayOptionInfo;

import java.util.Locale;

class BuyCoinAmountWatcher extends SimpleTextWatcher {
    final BuyCoinActivity activity;

    BuyCoinAmountWatcher(BuyCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            // Digits that do not fit in an int count as zero.
            int coins = StringUtils.parseIntOr(s.toString(), 0);
            // Zero, negative or unparseable input empties the field. That setText runs this
            // watcher again with an empty Editable, which takes the else branch.
            if (coins <= 0) {
                activity.otherAmountEdit.setText("");
                return;
            }
            // The empty-input branch later treats an option with id 0 as this custom one.
            activity.selectedOption = new PayOptionInfo();
            activity.adapter.setSelectedOption(null);
            activity.adapter.notifyDataSetChanged();

            // Setting the capped text runs this watcher again. The second pass sees coins equal to
            // maxCoin and leaves the text alone. setSelection puts the cursor after the new
            // digits.
            if (coins > activity.maxCoin) {
                coins = activity.maxCoin;
                activity.otherAmountEdit.setText(String.valueOf(activity.maxCoin));
                activity.otherAmountEdit.setSelection(activity.otherAmountEdit.length());
            }
            activity.selectedOption.getGold = coins;
            // Example: 50 coins at a coinRate of 2 give money 100, shown as 100.00元.
            activity.selectedOption.money = coins * activity.coinRate;
            activity.otherMoneyText.setText(String.format(Locale.getDefault(), "%.02f元", activity.selectedOption.money));
        } else {
            if (activity.selectedOption != null && activity.selectedOption.id == 0) {
                activity.selectedOption = null;
            }
            activity.otherMoneyText.setText("");
        }
    }
}
