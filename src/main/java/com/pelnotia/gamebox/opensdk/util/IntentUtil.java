/*
 * Readers for bundle values that tolerate a null bundle, plus a check for the SDK token extra.
 * Each reader logs any exception and falls back to its default.
 */
package com.pelnotia.gamebox.opensdk.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public final class IntentUtil {
    public static int getIntExtra(Bundle bundle, String key) {
        // -1 covers a null bundle, a missing key and an exception alike, so callers cannot tell
        // these apart from a stored -1.
        int value = -1;
        try {
            if (bundle == null) {
                return value;
            }
            value = bundle.getInt(key, -1);
        } catch (Exception e) {
            Log.e("HmBox.IntentUtil", "getIntExtra exception:" + e.getMessage());
        }
        return value;
    }

    public static String getStringExtra(Bundle bundle, String key) {
        // Returns null for a null bundle, a missing key or an exception.
        String value = null;
        try {
            if (bundle == null) {
                return value;
            }
            value = bundle.getString(key);
        } catch (Exception e) {
            Log.e("HmBox.IntentUtil", "getStringExtra exception:" + e.getMessage());
        }
        return value;
    }

    // 是否有token
    public static boolean hasToken(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Compares against the same key and value that MessageSender.sendResponse puts into every
        // response bundle.
        String token = intent.getStringExtra("hmbox_token_key");
        return token != null && token.equals("com.pelnotia.gamebox.openapi.token");
    }


    public static boolean getBooleanExtra(Bundle bundle, String key, boolean defaultValue) {
        try {
            if (bundle != null) {
                return bundle.getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            Log.e("HmBox.IntentUtil", "getBooleanExtra exception:" + e.getMessage());
        }
        return defaultValue;
    }
}
