/*
 * Launches a QR scan through ZXing's IntentIntegrator with the app's own capture screen, takes the
 * result from the activity result data and acts on the scanned text. Only links that LinkHelper
 * accepts as server URLs are handled, with a query type choosing between joining a circle and
 * sending a red packet. A server link with no usable type opens in a web view.
 */
package com.pelnotia.gamebox.channel;

import android.app.Activity;
import android.content.Intent;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.JsonUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.third.QrCodeCaptureActivity;
import com.pelnotia.gamebox.ui.circle.JoinCircleActivity;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.ui.redpacket.SendRedPacketActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeHandler {

    public static void startScanFragment(android.support.v4.app.Fragment fragment) {
        com.google.zxing.integration.android.IntentIntegrator integrator = com.google.zxing.integration.android.IntentIntegrator.forSupportFragment(fragment);
        integrator.setCaptureActivity(QrCodeCaptureActivity.class);
        // The prompt is set empty rather than left at the library default.
        integrator.setPrompt("");
        integrator.initiateScan();
    }

    public static void startScan(Activity activity) {
        com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(activity);
        integrator.setCaptureActivity(QrCodeCaptureActivity.class);
        integrator.setPrompt("");
        integrator.initiateScan();
    }

    public static boolean handleScanResult(int intentResultCode, int resultCode, Intent data) {
        // Returns false for results that are not scan results or carry no contents, such as a
        // cancelled scan.
        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(intentResultCode, resultCode, data);
        if (null != result && result.getContents() != null) {
            return handleQrContent(result.getContents());
        }
        return false;
    }

    public static boolean handleQrContent(String content) {
        // Anything LinkHelper does not accept as a server URL gets an error dialog and is not
        // opened.
        if (!LinkHelper.isServerUrl(content)) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_screen_qrcode_err);
            builder.show();
            return false;
        }

        Map<String, String> params = LinkHelper.parseQuery(content);
        // A missing or non-numeric type becomes -1, which skips the switch and opens the link in a
        // web view. Any other type returns true, even an unknown one or one that did nothing.
        int type = StringUtils.parseIntOr(params.get("type"), -1);
        if (type != -1) {
            switch (type){
                case 0:
                    int circleId = StringUtils.parseIntOr(params.get("circle_id"), -1);
                    // Circle ids of 0 or below are ignored.
                    if(circleId > 0){
                        JoinCircleActivity.start(circleId);
                    }
                    break;
                case 1:
                    try {
                        // When this check returns true, the red packet flow stops with a
                        // not-logged-in toast.
                        if(UserManager.checkLoginOrRedirect()){
                            Toaster.showMessageRes(R.string.tip_unlogin);
                            return false;
                        }
                        // The params value is RC4-decrypted with a fixed key through
                        // StringUtils.rc4Crypt and must yield JSON; a JSONException is only
                        // logged.
                        String paramsDecode = StringUtils.rc4Crypt(params.get("params"),"gameboxlink://", false, 0);
                        JSONObject obj = new JSONObject(paramsDecode);
                        int amount = JsonUtils.getInt(obj, "amount");
                        String user_num = JsonUtils.getString(obj, "user_number", null);
                        // Without a user_number nothing happens. A user's own number is refused,
                        // and the phone must be verified in AppPrefs before SendRedPacketActivity
                        // opens with the recipient and amount.
                        if(AppUtils.isNotEmpty(user_num)){
                            if(user_num.equals(UserManager.getCurrentUser().user_number)){
                                Toaster.showMessageRes(R.string.tip_cannot_send_redpacket_to_self);
                                return false;
                            }
                            AppPrefs appPrefs = AppPrefs.getInstance();
                            if(!appPrefs.isVerified()){	//未认证
                                Toaster.showMessageRes(R.string.tip_is_not_authentic_phone_for_redpacket);
                            }else{
                                SendRedPacketActivity.startFromQrcode(user_num, amount);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return true;
        }

        WebViewActivity.openUrl(null, content);

        return false;
    }
}
