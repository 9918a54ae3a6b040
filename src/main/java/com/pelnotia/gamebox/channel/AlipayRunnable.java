/*
 * Runs an Alipay payment on whatever thread executes it and reports the outcome as a MarkerEvent
 * carrying the trade number; PayUtils.payAlipay hands it to HttpRequest.executeConcurrent so the
 * payment call does not run on the calling thread.
 */
package com.pelnotia.gamebox.channel;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.event.MarkerEvent;
import com.pelnotia.gamebox.third.AlipayResult;

final class AlipayRunnable implements Runnable {
    final Activity activity;
    final String payInfo;
    final String outTradeNo;

    AlipayRunnable(Activity activity, String payInfo, String outTradeNo) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.outTradeNo = outTradeNo;
    }

    @Override
    public void run() {
        PayTask pay = new PayTask(activity);
        // payInfo arrives Base64-encoded and is decoded to a string with the platform default
        // charset before PayTask.pay; the raw result string is then parsed by AlipayResult.
        String result = pay.pay(new String(Base64.decode(payInfo, Base64.DEFAULT)), true);
        AlipayResult payResult = new AlipayResult(result);
        payResult.parse();

        int errCode;
        // Only status "9000" counts as success and yields code 0; any other status, including a
        // null one, posts -2, the same code PayUtils.payWeChat posts on failure.
        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
            Toaster.showMessageRes(R.string.pay_success);
            errCode = 0;
        } else {
            errCode = -2;
        }

        EventMessage message = new MarkerEvent();
        message.setData(outTradeNo);
        message.setCode(errCode);
        message.post();
    }
}
