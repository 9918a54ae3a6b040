package com.pelnotia.gamebox.opensdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of the message checksum, as lowercase hex; null when MD5 is not available.
 */
public final class DigestUtil {

    public static String digest(byte[] data) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] digests = md5.digest(data);
        StringBuilder sb = new StringBuilder(digests.length * 2);
        for (byte b : digests) {
            int i = (b & 0xff);
            if (i < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }
}
