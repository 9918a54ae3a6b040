/*
 * Auth response that carries a baseUrl and is tagged as command type 1. It passes checkArgs only
 * when baseUrl is non-empty, and toBundle writes it after the base fields.
 */
package com.pelnotia.gamebox.opensdk.auth;

import android.os.Bundle;
import android.util.Log;

import com.pelnotia.gamebox.opensdk.model.BaseResponse;

public class SendAuthResp extends BaseResponse {

    public String baseUrl;

    @Override
    public boolean checkArgs() {
        // Null and empty values both fail, so sendResponse will not send this reply.
        if (this.baseUrl != null && this.baseUrl.length() != 0) {
            return true;
        } else {
            Log.e("HmBox.SDK.SendAuth.Resp", "checkArgs fail, invalid baseUrl");
            return false;
        }
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_hmboxapi_sendauthresp_baseurl", this.baseUrl);
    }

    @Override
    public int getType() {
        return 1;
    }
}
