/*
 * Opens the wallet address editor for the WalletAddressInfo held in the clicked view's tag; a view
 * whose tag is null is ignored.
 */
package com.pelnotia.gamebox.ui.coin;

import android.view.View;

import com.pelnotia.gamebox.bean.WalletAddressInfo;

class WalletAddressClickListener implements View.OnClickListener {
    final WalletAddressFragment fragment;

    WalletAddressClickListener(WalletAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WalletAddressInfo info = (WalletAddressInfo) v.getTag();
        if (null != info) {
            WalletAddressEditActivity.start(info, 4660);
        }
    }
}
