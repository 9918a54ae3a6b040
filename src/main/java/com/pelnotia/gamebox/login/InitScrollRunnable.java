/*
 * Runs a two-step check for a logged-in user and posts the outcome as an event. Step one calls
 * check_phone/get_msg with request 1050, and its msg and sig are signed with Core.sign and sent to
 * check_phone/verify with request 1051. A success of 1051 gives true. Codes 2070 or 2071 from step
 * one, or 2070 or 2072 from step two, give false. Any other failure restarts from step one after a
 * delay. notifyResult stores the flag, posts it and releases the singleton.
 */
package com.pelnotia.gamebox.login;

import android.os.Handler;
import android.os.Looper;

import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.event.PlainEvent;
import com.pelnotia.gamebox.opensdk.Core;

/**
 * 手机校验，结果通过事件发出
 */
public class InitScrollRunnable implements HttpRequest.RequestListener {

    private static InitScrollRunnable instance;
    private Handler handler = new Handler(Looper.getMainLooper());

    private InitScrollRunnable() {
    }

    public static void check() {
        if (!UserManager.isLoggedIn())
            return;
        getInstance().requestCode();
    }

    /**
     * Passes the singleton to HttpRequest.getInstance, the same object release() later cancels by.
     */
    private void requestCode() {
        HttpRequest request = HttpRequest.getInstance(instance);
        request.setPath("check_phone/get_msg");
        request.setRequestId(1050);
        request.execute(this);
    }

    private static InitScrollRunnable getInstance() {
        if (instance == null) {
            synchronized (InitScrollRunnable.class) {
                if (instance == null) {
                    instance = new InitScrollRunnable();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing the field means the next check() builds a fresh instance.
     */
    private static void release() {
        if (instance != null) {
            HttpRequest.cancelByTag(instance);
            instance = null;
        }
    }

    /**
     * The delay is 1000 ms, and the retry goes through check(), so retries stop once the user is
     * no longer logged in.
     */
    private void postRetry() {
        handler.postDelayed(new ScrollListener(this), 1000L);
    }

    private void verify(String msg, String sig) {
        // An exception from signing or from building the request is only printed, so no retry is
        // scheduled and no event is posted.
        try {
            String sign = Core.sign(msg, sig);
            HttpRequest request = HttpRequest.getInstance(instance);
            request.setPath("check_phone/verify");
            request.setRequestId(1051);
            request.addParam("msg", msg);
            request.addParam("sig", sign);
            request.execute(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int requestId, HttpResponse httpResponse, okhttp3.Call call) {
        // A success of 1051 counts as verified without reading the response body; other ids are
        // ignored.
        if (requestId != 1050) {
            if (requestId == 1051) {
                notifyResult(true);
            }
            return;
        }
        String msg = httpResponse.getString("data.msg", null);
        String sig = httpResponse.getString("data.sig", null);
        // If either value is missing or empty, step one is repeated instead of calling verify.
        if (AppUtils.isNotEmpty(msg) && AppUtils.isNotEmpty(sig)) {
            verify(msg, sig);
        } else {
            postRetry();
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse httpResponse, okhttp3.Call call, Exception exception) {
        if (requestId == 1050) {
            int code = httpResponse.code;
            if (code == 2070 || code == 2071) {
                notifyResult(false);
            } else {
                postRetry();
            }
        } else if (requestId == 1051) {
            int code = httpResponse.code;
            if (code == 2070 || code == 2072) {
                notifyResult(false);
            } else {
                postRetry();
            }
        }
    }

    private void notifyResult(boolean verified) {
        AppPrefs.getInstance().setVerified(verified);
        EventMessage event = new PlainEvent();
        event.setCode(0);
        event.setData(Boolean.valueOf(verified));
        event.post();
        release();
    }
}
