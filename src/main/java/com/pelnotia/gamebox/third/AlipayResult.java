package com.pelnotia.gamebox.third;

import android.text.TextUtils;

/**
 * Result string of an Alipay pay call, "resultStatus={9000};memo={...};result={...}". Status 9000
 * means paid.
 */
public class AlipayResult {
    private final String raw;
    private String resultStatus;

    public AlipayResult(String raw) {
        this.raw = raw;
    }

    /**
     * Reads the fields out of the raw string; a missing field stays null.
     */
    public void parse() {
        if (TextUtils.isEmpty(raw)) return;
        for (String part : raw.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        if (!part.startsWith(prefix) || !part.endsWith("}")) return null;
        return part.substring(prefix.length(), part.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
