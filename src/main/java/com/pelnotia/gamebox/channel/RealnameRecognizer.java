/*
 * Runs the real-name reward flow. requestRealnameRecognize sends one request with this object as
 * its listener. On success with parseable data, the reward is marked in UserPrefs and the reward
 * dialog appears. A failure with code 4004 offers a dialog whose confirm button leads to the
 * recognition screen. showRealnameTip separately defers RealnameTipRunnable until the app is in
 * the foreground.
 */
package com.pelnotia.gamebox.channel;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.lifecycle.ActivityLifecycleTracker;
import com.pelnotia.gamebox.bean.RecognizeSuccessInfo;
import com.pelnotia.gamebox.config.UserPrefs;
import com.pelnotia.gamebox.ui.dialog.GetRecognizeRewardSuccessDialog;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

import okhttp3.Call;

public class RealnameRecognizer implements HttpRequest.RequestListener {
    /**
     * The failure code that gets the go-to-recognition dialog; any other failure code shows the
     * generic network error instead.
     */
    private final int requestCode = 4004;
    private HttpRequest request;

    public RealnameRecognizer() {
        // Each instance holds one HttpRequest, and every call to requestRealnameRecognize sets the
        // path and id on that same object again.
        request = new HttpRequest();
    }

    /**
     * 展示实名认证提示
     */
    public static void showRealnameTip() {
        ActivityLifecycleTracker.runWhenForeground(new RealnameTipRunnable());
    }

    /**
     * 请求实名认证
     */
    public void requestRealnameRecognize() {
        request.setPath("activity/spotRealNameActivity");
        request.setRequestId(1139); //验证实名认证
        request.execute(this);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        RecognizeSuccessInfo info = response.parseData(RecognizeSuccessInfo.class);
        // A null parse result is ignored: no preference is changed and no dialog is shown.
        if (info != null) {
            UserPrefs.getInstance().markCertificationRewarded();
            GetRecognizeRewardSuccessDialog.newInstance(info).showSelf();
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception e) {
        if (requestCode != response.code) {
            response.showNetworkError();
        } else {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_to_recognize_real_name);
            builder.setRightListener(new RealnameActivityOpener(this));
            builder.show();
        }
    }
}
