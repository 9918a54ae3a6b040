/*
 * Delivers a parsed HttpResponse to its listener. It hides the owner's loading view, then calls
 * onSuccess for code 200 or onFailure for any other code.
 */
package com.pelnotia.gamebox.base.http;

import android.view.View;

import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.login.UserManager;
import com.tencent.bugly.crashreport.CrashReport;

class ResponseDispatchTask implements Runnable {
    final HttpRequest owner;
    final HttpResponse response;
    final HttpRequest.RequestListener callback;
    final int requestId;
    final okhttp3.Call call;

    ResponseDispatchTask(HttpRequest owner, HttpResponse body, HttpRequest.RequestListener callback, int requestId, okhttp3.Call call) {
        this.owner = owner;
        this.response = body;
        this.callback = callback;
        this.requestId = requestId;
        this.call = call;
    }

    @Override
    public void run() {
        // An answer posted before the owner was destroyed is dropped here, as RequestCallback drops later ones
        if (owner.destroyed) return;
        try {
            if (owner.loadingView != null && owner.loadingView.getVisibility() == View.VISIBLE) {
                owner.loadingView.setVisibility(View.GONE);
            }
            if (response.isSuccess()) {
                callback.onSuccess(requestId, response, call);
            } else {
                // Error codes go to UserManager only when the owner's showProgress flag is set.
                // response.error is null unless reading or parsing the body failed.
                if (owner.showProgress) UserManager.handleErrorCode(response.code);
                callback.onFailure(requestId, response, call, response.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            LogUtils.logError(HttpRequest.TAG, e);
            // An exception thrown by onSuccess therefore also produces an onFailure call carrying
            // that exception. An exception thrown by this second call leaves run.
            callback.onFailure(requestId, response, call, e);
        }
    }
}
