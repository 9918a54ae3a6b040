/*
 * Builds the checksum attached to outgoing messages from the appId, SDK version, package name and
 * a fixed suffix. The digest string is returned as its bytes.
 */
package com.pelnotia.gamebox.opensdk.message;

import com.pelnotia.gamebox.opensdk.util.DigestUtil;

public final class ChecksumUtil {
    /**
     * 计算校验和
     * <pre>
     * checksum = digest(appId + sdkversion + packageName + "mMcShCsTr")
     * </pre>
     */
    public static byte[] computeChecksum(String appId, int sdkversion, String appPackage) {
        StringBuffer sb = new StringBuffer();
        // A null appId adds nothing, while a null appPackage is appended as the text "null".
        if (appId != null) sb.append(appId);
        sb.append(sdkversion).append(appPackage)
                .append("mMcShCsTr");
        return DigestUtil.digest(sb.toString().getBytes()).getBytes();
    }
}
