/* Stand-in for Alipay's PayTask (com.alipay.sdk.app), which no registry here serves: a billing
   stand-in that answers unpaid, as "resultStatus={6001};memo={user cancelled};result={}". */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}
