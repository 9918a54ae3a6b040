/*
 * Handles the reply to a sign-in tap on one day. Success notifies the dialog's listener, hides the
 * passed FrameLayout and, if the response parses, hands the tapped view, its position and the
 * result to onSignInSuccess. Failure shows a network error and hides the layout.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.SignInSuccessInfo;

import okhttp3.Call;

class SignInRecordRequestCallback implements HttpRequest.RequestListener {
    final SignInRecordDialog dialog;
    final FrameLayout layout;
    final View view;
    final int position;

    SignInRecordRequestCallback(
        SignInRecordDialog dialog, FrameLayout layout, View view, int position) {
        this.dialog = dialog;
        this.layout = layout;
        this.view = view;
        this.position = position;
    }

    public void onSuccess(int requestId, HttpResponse data, Call callback) {
        if (dialog.listener != null) dialog.listener.onDismiss();

        // The layout is hidden on both paths, whichever way the request ends.
        layout.setVisibility(View.GONE);
        SignInSuccessInfo result = data.parseData(SignInSuccessInfo.class);
        if (result != null) dialog.onSignInSuccess(view, position, result);
    }

    public void onFailure(int requestId, HttpResponse data, Call callback, Exception e) {
        data.showNetworkError();
        layout.setVisibility(View.GONE);
    }
}
