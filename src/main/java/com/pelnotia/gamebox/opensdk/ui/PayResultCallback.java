/*
 * Listens for a CoinPayActivity request; when it succeeds, the activity's checkBalance decides
 * whether the pay password dialog is shown, so a false result leaves the dialog closed.
 */
package com.pelnotia.gamebox.opensdk.ui;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;

import okhttp3.Call;

class PayResultCallback implements HttpRequest.RequestListener{
    final CoinPayActivity activity;
    PayResultCallback(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }

    @Override
    public void onSuccess(int i, HttpResponse httpResponse, Call call) {
        if (activity.checkBalance()) {
            activity.showPasswordDialog();
        }
    }

    @Override
    public void onFailure(int i, HttpResponse httpResponse, Call call, Exception e) {

    }
}
