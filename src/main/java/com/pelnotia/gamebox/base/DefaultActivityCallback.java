/*
 * Base implementation of ActivityCallback and HttpRequest.RequestListener whose hooks do nothing,
 * so a subclass overrides only the events it needs. Its one default behaviour is showing a toast
 * when a request fails.
 */
package com.pelnotia.gamebox.base;

import android.content.Intent;
import android.os.Bundle;

import okhttp3.Call;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.lifecycle.ActivityCallback;

public class DefaultActivityCallback implements ActivityCallback, HttpRequest.RequestListener {
    protected BaseActivity activity;

    /**
     * The activity field stays null until this is called.
     */
    protected void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception e) {
        // Toasts either a disconnected-network tip or the response's message with its code, as
        // HttpResponse.showNetworkError decides.
        response.showNetworkError();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {

    }

    @Override
    public void onContentViewSet(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean interceptBackPress() {
        // Every boolean hook here returns false, so nothing is reported as intercepted or handled.
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
