/*
 * Click handler that opens RegularUnLockCoinActivity from the top activity, whichever view was
 * clicked.
 */
package com.pelnotia.gamebox.ui.coin;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;

class CoinRecordClickListener implements View.OnClickListener {
    final CoinRecordFragment fragment;

    CoinRecordClickListener(CoinRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startTopActivity(RegularUnLockCoinActivity.class);
    }
}
