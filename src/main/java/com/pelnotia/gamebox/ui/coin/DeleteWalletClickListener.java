/*
 * Deletes one saved wallet address when clicked. It posts the address id to the server and hands
 * itself to a DeleteWalletCallback, which later removes the list row.
 */
package com.pelnotia.gamebox.ui.coin;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.bean.WalletAddressInfo;

/**
 * 描述：删除钱包地址监听器
 */
class DeleteWalletClickListener implements View.OnClickListener {
    final WalletAddressFragment fragment;
    final WalletAddressInfo walletInfo;
    /**
     * The position is fixed when the listener is built. The callback removes the row at this
     * index, so the list must not have shifted before the reply arrives.
     */
    final int position;

    DeleteWalletClickListener(WalletAddressFragment fragment, WalletAddressInfo info, int position) {
        this.fragment = fragment;
        this.walletInfo = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        HttpRequest request = fragment.getLoadingHelper();
        request.setPath("user_wallet/del");
        request.setRequestId(1124);
        request.addParam("id", walletInfo.id);
        request.execute(new DeleteWalletCallback(this));
    }
}
