/*
 * Static helpers that send analytics events through MobclickAgent, using the application context
 * from AppHolder. The QR-scan event carries only the scan way. The two pay events carry the game
 * name as an attribute and the amount as the event's numeric value, and the success event also
 * stores the payment id under the key platform.
 */
package com.pelnotia.gamebox.third;

import com.pelnotia.gamebox.base.AppHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvents {
    public static void reportScanQrcode(String way) {
        Map<String, Object> map = new HashMap<>();
        map.put("way", way);
        MobclickAgent.onEventObject(AppHolder.getApplication(), "sacn_qrcode", map);
    }

    public static void reportPay(String gameName, int amount) {
        Map<String, String> map = new HashMap<>();
        map.put("gameName", gameName);
        MobclickAgent.onEventValue(AppHolder.getApplication(), "sdk_pay", map, amount);
    }

    public static void reportPaySuccess(String gameName, int amount, String paymentId) {
        Map<String, String> map = new HashMap<>();
        map.put("gameName", gameName);
        map.put("platform", paymentId);
        MobclickAgent.onEventValue(AppHolder.getApplication(), "sdk_pay_success", map, amount);
    }
}
