/*
 * Delivers SDK messages to another app by starting an explicit activity. Its extras hold the
 * payload bundle plus the sender's package, appId, SDK version 1000 and a checksum from
 * ChecksumUtil. sendResponse turns a BaseResponse into such a payload and adds the token pair that
 * IntentUtil.hasToken tests for. It addresses the payload back to the package and appId found in
 * the request intent, then delegates to sendMessage. Both methods return true only when
 * startActivity did not throw.
 */
package com.pelnotia.gamebox.opensdk.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.opensdk.model.BaseResponse;

public final class MessageSender {
    public static String TAG = "HMSDK.HmMessageAct";

    /**
     * Describes one outgoing message. A flags value of -1 means default launch flags, and
     * sendMessage fills in an empty targetClassName.
     */
    public static class MessageParams {
        public String targetPkgName;        // 接收消息的包名
        public String targetClassName;      // 接收消息的包名下某一类的类名
        public String appId;                // 分配给第三方的 appId
        public int flags = -1;              // for start activity using
        public Bundle bundle;               // 传递的数据

        @Override
        public final String toString() {
            return "targetPkgName:" + this.targetPkgName
                    + ", targetClassName:" + this.targetClassName
                    + ", appId:" + this.appId
                    + ", flags:" + this.flags
                    + ", bundle:" + this.bundle;
        }
    }

    /**
     * 将回复发送给请求方
     */
    public static boolean sendResponse(Context context, BaseResponse response, Intent intent) {
        if (!response.checkArgs()) {
            LogUtils.error(TAG, "sendResp checkArgs fail", new Object[0]);
        } else {

            Bundle bundle = new Bundle();
            response.toBundle(bundle);
            bundle.putString("hmbox_token_key", "com.pelnotia.gamebox.openapi.token");
            MessageParams params = new MessageParams();
            params.bundle = bundle;
            // Reads the same extras that sendMessage writes on outgoing intents, so the reply goes
            // to whichever package and appId sent the request.
            params.appId = intent.getStringExtra("_hmmessage_appId");
            params.targetPkgName = intent.getStringExtra("_hmmessage_appPackage");
            return sendMessage(context, params);
        }

        return false;
    }


    /**
     * 发送消息给第三方应用
     */
    public static boolean sendMessage(Context context, MessageParams messageParams) {
        // Checks the context and target package, resolves the target activity and assembles the
        // intent with its SDK extras and checksum. It then starts the activity and reports whether
        // the start succeeded.
        if (context == null) {
            LogUtils.error(TAG, "send fail, invalid argument", new Object[0]);
            return false;
        }

        if (TextUtils.isEmpty(messageParams.targetPkgName)) {
            LogUtils.error(TAG, "send fail, invalid targetPkgName, targetPkgName = " + messageParams.targetPkgName, new Object[0]);
            return false;
        }

        if (TextUtils.isEmpty(messageParams.targetClassName)) {
            // Mutates the caller's params. Example: targetPkgName com.example.game resolves to
            // com.example.game.hmapi.HmEntryActivity.
            messageParams.targetClassName = messageParams.targetPkgName + ".hmapi.HmEntryActivity";
        }
        LogUtils.debug(TAG, "send, targetPkgName = " + messageParams.targetPkgName + ", targetClassName = " + messageParams.targetClassName);

        byte[] checksum = null;
        Intent intent = new Intent();
        intent.setClassName(messageParams.targetPkgName, messageParams.targetClassName);
        if (messageParams.bundle != null) {
            // The payload goes in first, so the SDK extras below overwrite any payload keys with
            // the same names.
            intent.putExtras(messageParams.bundle);
        }

        String packageName = context.getPackageName();
        intent.putExtra("_hmmessage_sdkVersion", 1000);
        intent.putExtra("_hmmessage_appPackage", packageName);
        intent.putExtra("_hmmessage_appId", messageParams.appId);
        // Computed from the same appId, version 1000 and package name written into the extras just
        // above.
        checksum = ChecksumUtil.computeChecksum(messageParams.appId, 1000, packageName);
        intent.putExtra("_hmmessage_checksum", checksum);
        // A value of -1 adds NEW_TASK and MULTIPLE_TASK. Any other value replaces the whole flag
        // set, so those two are only present if the caller includes them.
        if (messageParams.flags == -1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.setFlags(messageParams.flags);
        }

        try {
            context.startActivity(intent);
            LogUtils.debug(TAG, "send hmbox message, intent=" + intent);
            return true;
        } catch (Exception e) {
            LogUtils.error(TAG, "send fail, ex", e.getMessage());
        }

        return false;
    }

}
