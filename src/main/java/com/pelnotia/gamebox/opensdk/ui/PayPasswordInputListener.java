/*
 * Sends a coin payment once CoinPayActivity's pay password is complete. Order data comes from the
 * activity's payRequest, price and listPrice; together with the box token and the password they
 * form a map that the activity encodes, and the result goes out through the activity's shared
 * request helper with activity.self passed to execute. The noLogin flag picks the endpoint and
 * decides whether the game's sdk token is included.
 */
package com.pelnotia.gamebox.opensdk.ui;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.http.JsonResponseParser;

import java.util.HashMap;
import java.util.Map;

class PayPasswordInputListener extends InputPayPasswordDialog.PayPasswordListener {
    final CoinPayActivity activity;
    PayPasswordInputListener(CoinPayActivity coinPayActivity) {
        activity = coinPayActivity;
    }

    /**
     * Runs once the full pay password has been entered. It builds the request fields and signs
     * them into one "body" value with encodeParams.
     */
    @Override
    public void onPasswordSet(String str) {
        // Without a logged-in user no request is made and a stale-login tip is shown instead.
        if (!UserManager.isLoggedIn()) {
            Toaster.showMessageRes(R.string.tip_user_info_outdate);
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("boxtoken", UserManager.getToken());
        hashMap.put("sdk_version", "0");
        hashMap.put("title", activity.payRequest.title);
        // Only price is converted by CoinUtils.toRawUnits; list_price goes out as the activity
        // stores it.
        hashMap.put("price", String.valueOf(CoinUtils.toRawUnits(activity.price)));
        hashMap.put("list_price", String.valueOf(activity.listPrice));
        hashMap.put("body", activity.payRequest.desc);
        hashMap.put("game_appid", activity.payRequest.appId);
        hashMap.put("extend", activity.payRequest.extData);
        // In no-login mode the sdktoken key is absent from the map, not sent empty.
        if (!activity.noLogin) {
            hashMap.put("sdktoken", activity.payRequest.token);
        }
        hashMap.put("pay_passwd", str);
        // The password sits in the map before encoding, and the helper below is given only the
        // single encoded "body" parameter.
        String signedBody = activity.encodeParams(hashMap);
        HttpRequest loadingHelper = activity.getLoadingHelper();
        // Request id 3003 pairs with the no-login URL and 3002 with the platform one.
        if (activity.noLogin) {
            loadingHelper.reset(HttpRequest.serverUrl("https://pay.example/sdk.php/pay/nologin_coin_pay"));
            loadingHelper.setRequestId(3003);
        } else {
            loadingHelper.reset(HttpRequest.serverUrl("https://pay.example/sdk.php/pay/platform_coin_pay"));
            loadingHelper.setRequestId(3002);
        }
        loadingHelper.setMethod(5);
        loadingHelper.setCallFactory(new JsonResponseParser());
        loadingHelper.addParam("body", signedBody);
        loadingHelper.setLoadingView(activity.showLoading());
        loadingHelper.execute(activity.self);
    }
}
