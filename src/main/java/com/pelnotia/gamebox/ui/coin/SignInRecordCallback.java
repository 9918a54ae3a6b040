/*
 * Handles the reply to the sign-in record request for the coin fragment. Both outcomes hide the
 * loading view. A parsed record is shown, and a failure shows a network error.
 */
package com.pelnotia.gamebox.ui.coin;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.SignInRecordInfo;

class SignInRecordCallback implements HttpRequest.RequestListener {
    final CoinFragment fragment;

    SignInRecordCallback(CoinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int id, HttpResponse response, okhttp3.Call callback) {
        fragment.setLoadingVisible(false);
        // When parseData gives null, nothing is shown and no error message appears.
        SignInRecordInfo info = response.parseData(SignInRecordInfo.class);
        if (info != null) {
            fragment.showSignInRecord(info);
        }
    }

    @Override
    public void onFailure(int id, HttpResponse response, okhttp3.Call callback, Exception e) {
        fragment.setLoadingVisible(false);
        response.showNetworkError();
    }
}
