/*
 * Wraps another request listener so each successful balance response first updates the stored user
 * before the wrapped listener sees it; failures pass straight through.
 */
package com.pelnotia.gamebox.channel;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;

final class BalanceSyncCallback implements HttpRequest.RequestListener {
    final HttpRequest.RequestListener callback;

    BalanceSyncCallback(HttpRequest.RequestListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse result, okhttp3.Call callback) {
        // A response without data.balance reads as 0 and, if the stored balance differs, replaces
        // it; the user is saved again only when the value changed.
        long bgccBalance = result.getLong("data.balance", 0);
        UserInfo userInfo = UserManager.getCurrentUser();
        if (bgccBalance != userInfo.bgcc_balance) {
            userInfo.bgcc_balance = bgccBalance;
            UserManager.setCurrentUser(userInfo);
        }

        // A null wrapped listener is allowed, as CoinUtils.syncBalance(request) passes one.
        if (null != this.callback) {
            this.callback.onSuccess(requestId, result, callback);
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse result, okhttp3.Call callback, Exception exception) {
        if (null != this.callback) {
            this.callback.onFailure(requestId, result, callback, exception);
        }
    }
}
