/*
 * Runs an Alipay payment for a Base64-encoded order string and reports the outcome. The order is
 * decoded, passed to PayTask.pay, and the returned text is parsed by AlipayResult. A "9000" status
 * shows the success toast, posts a MarkerEvent and dismisses the dialog; any other status only
 * shows the failure toast.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.event.MarkerEvent;
import com.pelnotia.gamebox.third.AlipayResult;

class PayRunnable implements Runnable {
    final FlexibleUnlockPayDialog dialog;
    final Activity activity;
    final String orderInfo;
    final HttpResponse payOrder;

    PayRunnable(FlexibleUnlockPayDialog dialog, Activity activity, String orderInfo, HttpResponse payOrder) {
        this.dialog = dialog;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.payOrder = payOrder;
    }

    @Override
    public void run() {
        PayTask task = new PayTask(activity);
        // The decoded bytes become a String in the platform default charset; an orderInfo that is
        // not valid Base64 makes Base64.decode throw IllegalArgumentException before any payment
        // starts.
        String orders = new String(Base64.decode(orderInfo, Base64.DEFAULT));
        String payApl = task.pay(orders, true);

        AlipayResult result = new AlipayResult(payApl);
        result.parse();
        if (TextUtils.equals(result.getResultStatus(), "9000")) {
            Toaster.showMessageRes(R.string.pay_success);
            EventMessage event = new MarkerEvent();
            // The MarkerEvent carries the order's data.out_trade_no with code 0, and is posted before
            // the dialog closes.
            event.setData(payOrder.getString("data.out_trade_no", null));
            event.setCode(0);
            event.post();
            dialog.dismissAllowingStateLoss();
        } else {
            Toaster.showMessageRes(R.string.pay_fail);
        }
    }
}
