/*
 * Delivers a transport failure to a listener. It hides the owner's loading view if it is showing,
 * then passes the shared HttpResponse.FAILED and the original exception to onFailure.
 */
package com.pelnotia.gamebox.base.http;

import android.view.View;

import com.pelnotia.gamebox.base.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

class FailureDispatchTask implements Runnable {
    final HttpRequest owner;
    final HttpRequest.RequestListener callback;
    final int requestId;
    final okhttp3.Call call;
    final Exception error;

    FailureDispatchTask(HttpRequest owner, HttpRequest.RequestListener callback, int requestId, okhttp3.Call call, Exception error) {
        this.owner = owner;
        this.callback = callback;
        this.requestId = requestId;
        this.call = call;
        this.error = error;
    }

    @Override
    public void run() {
        try {
            if (owner.loadingView != null && owner.loadingView.getVisibility() == View.VISIBLE) {
                owner.loadingView.setVisibility(View.GONE);
            }
            callback.onFailure(requestId, HttpResponse.FAILED, call, error);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            LogUtils.logError(HttpRequest.TAG, e);
        }
    }
}
