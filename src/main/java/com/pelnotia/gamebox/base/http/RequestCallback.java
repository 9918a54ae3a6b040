/*
 * OkHttp Callback for one enqueued call, run on an OkHttp background thread. Unless the owning
 * HttpRequest has been destroyed, it removes the call from owner.calls by its id and hands the
 * result to the owner for dispatch.
 */
package com.pelnotia.gamebox.base.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class RequestCallback implements Callback {
    final HttpRequest owner;
    final int requestId;
    final HttpRequest.RequestListener callback;

    RequestCallback(HttpRequest owner, int requestId, HttpRequest.RequestListener callback) {
        this.owner = owner;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Results arriving after the owner is destroyed are ignored
        if (owner.destroyed) return;

        owner.calls.remove(requestId);
        // OkHttp reports a cancelled call as an IOException with the message Canceled. That case
        // ends quietly through onRequestEnd instead of being reported as a failure.
        if (e != null && "Canceled".equalsIgnoreCase(e.getMessage())) {
            owner.onRequestEnd(requestId);
        } else if (callback != null) {
            owner.notifyFailure(requestId, callback, call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (owner.destroyed) {
            response.close();
            return;
        }
        owner.calls.remove(requestId);
        if (callback != null) {
            HttpResponse body = owner.createHttpCall(response);
            owner.notifySuccess(requestId, callback, body, call);
        } else {
            // With no listener nobody reads the body, so the response is closed here to release
            // its resources.
            response.close();
        }
    }
}
