/*
 * Handles the reply to the red-packet open request, and both outcomes clear the dialog's opening
 * flag first. Success parses the response into DismantlRedPacketInfo and passes it to
 * openEnvelope. Failure shows a network error, cancels the rotation animation and sets the stamp's
 * Y rotation back to 0 so it faces front again.
 */
package com.pelnotia.gamebox.ui.dialog;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.DismantlRedPacketInfo;

import okhttp3.Call;

class RedPacketOpeningRequestCallback implements HttpRequest.RequestListener {
    final RedPacketOpeningRequestRunnable requestRunnable;

    RedPacketOpeningRequestCallback(RedPacketOpeningRequestRunnable requestRunnable) {
        this.requestRunnable = requestRunnable;
    }

    public void onSuccess(int requestId, HttpResponse data, Call callback) {
        requestRunnable.dialog.opening = false;
        DismantlRedPacketInfo result = data.parseData(DismantlRedPacketInfo.class);
        requestRunnable.dialog.openEnvelope(result);
    }

    public void onFailure(int requestId, HttpResponse data, Call callback, Exception e) {
        requestRunnable.dialog.opening = false;
        data.showNetworkError();
        requestRunnable.dialog.rotateAnimator.cancel();
        requestRunnable.dialog.stampView.setRotationY(0);
    }
}
