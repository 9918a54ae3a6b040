/* Stand-in for Alipay's PayTask (com.alipay.sdk.app), which no registry here serves: a billing
   stand-in that answers unpaid, as "resultStatus={6001};memo={...};result={}" (user cancelled).
   Only a test's own call to setResultStatusForTest may make it answer another status. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next pays answer ("6001" restores unpaid). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        String memo = "6001".equals(status) ? "user cancelled" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
