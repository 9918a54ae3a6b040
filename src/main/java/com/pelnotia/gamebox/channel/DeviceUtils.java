/*
 * Gathers a device identifier for requests, preferring the serial held by Core and falling back to
 * telephony IMEI or MEID values, and stores a serial sent back by the server. It also validates
 * phone, verification code and password input, showing a toast and returning false for the first
 * problem found.
 */
package com.pelnotia.gamebox.channel;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.AppHolder;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.opensdk.Core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Returns null when Core is not valid or anything throws; once Core is initialised the map
     * holds only sn, otherwise the IMEI map is returned, which can itself be null.
     */
    public static Map<String, Object> getDeviceInfo() {
        try {
            if (!Core.isValid()) {
                return null;
            }
            Map<String, Object> deviceInfo = new HashMap<>();
            if (Core.isInited()) {
                deviceInfo.put("sn", Core.getSn());
            } else {
                return getImeiMap();
            }
            return deviceInfo;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Reads two slots where the API level allows it. On 26 and up it reads the IMEI and falls back
     * to the MEID when both are empty; on 23 to 25 it reads the per-slot device id; below 23 it
     * reads a single id and leaves imei2 empty.
     */
    public static Map<String, Object> getImeiMap() {
        Map<String, Object> result = new HashMap<>();
        TelephonyManager tm = (TelephonyManager) AppHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String imei1 = "";
        String imei2 = "";
        try {
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                imei1 = tm.getImei(0);
                imei2 = tm.getImei(1);
                if (TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)) {
                    imei1 = tm.getMeid(0);
                    imei2 = tm.getMeid(1);
                }
            } else if (android.os.Build.VERSION.SDK_INT >= 23) {
                imei1 = tm.getDeviceId(0);
                imei2 = tm.getDeviceId(1);
            } else {
                imei1 = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null rather than a map of two empty values when nothing was read.
        if (TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)) {
            return null;
        }
        result.put("imei1", imei1);
        result.put("imei2", imei2);
        return result;
    }


    public static boolean checkPhone(String phone) {
        // The input must not be null; an empty string and a pattern mismatch show different
        // toasts.
        if (phone.length() == 0) {
            Toaster.showMessageRes(R.string.tip_input_phone);
            return false;
        } else if (!StringUtils.isValidPattern3(phone)) {
            Toaster.showMessageRes(R.string.tip_phone_fromat_err);
            return false;
        }
        return true;
    }

    /**
     * Only a non-empty sn in the object is passed to Core, and only when Core is valid; errors are
     * logged and ignored.
     */
    public static void saveSn(JSONObject obj) {
        try {
            if (!Core.isValid()) {
                return;
            }
            if (!obj.has("sn")) {
                return;
            }
            String sn = obj.getString("sn");
            if (!TextUtils.isEmpty(sn)) {
                Core.setSn(sn);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean checkCode(String code) {
        if (code.length() == 0) {
            Toaster.showMessageRes(R.string.tip_input_checkcode);
            return false;
        } else if (code.length() != 6) {
            Toaster.showMessageRes(R.string.tip_check_len_err);
            return false;
        }
        return true;
    }


    /**
     * As with checkPhone, null input throws, and the format rule lives in
     * StringUtils.isValidPattern2.
     */
    public static boolean checkPassword(String pwd) {
        if (pwd.length() == 0) {
            Toaster.showMessageRes(R.string.tip_input_password);
            return false;
        } else if (!StringUtils.isValidPattern2(pwd)) {
            Toaster.showMessageRes(R.string.tip_password_format_err);
            return false;
        }
        return true;
    }

}
