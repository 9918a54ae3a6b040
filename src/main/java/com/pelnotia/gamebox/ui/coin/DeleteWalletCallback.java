/*
 * Handles the reply to a wallet-address delete request. On success it removes the row at the
 * position the originating click listener captured from the fragment's adapter; on failure it
 * shows the response's network error.
 */
package com.pelnotia.gamebox.ui.coin;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;

/**
 * 描述：删除钱包地址回调
 */
class DeleteWalletCallback implements HttpRequest.RequestListener {
    final DeleteWalletClickListener owner;

    DeleteWalletCallback(DeleteWalletClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int taskId, HttpResponse resp, okhttp3.Call callback) {
        owner.fragment.adapter.removeItem(owner.position);
    }

    @Override
    public void onFailure(int taskId, HttpResponse resp, okhttp3.Call callback, Exception e) {
        resp.showNetworkError();
    }
}
