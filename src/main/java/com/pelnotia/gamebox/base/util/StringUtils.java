/*
 * Static helpers for number parsing, hex digests, regex checks, blank tests, clipboard copying and
 * count abbreviation. rc4Crypt also builds a keyed stream cipher on top of hashHex and
 * currentTimeToken. Its output carries an expiry time and a check value that decryption verifies.
 */
package com.pelnotia.gamebox.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.Base64;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.AppHolder;

import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */

public class StringUtils {

    /**
     * Null, empty, non-numeric or out-of-range input returns defVal after printing the stack
     * trace; for example, "12" gives 12 and "1.5" gives defVal.
     */
    public static int parseIntOr(String val, int defVal) {
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Hashes the bytes of the string in the platform default charset. Each digest byte becomes two
     * lowercase hex digits, high nibble first; masking with 0xf keeps negative bytes from
     * sign-extending. Returns null for null input or an unavailable algorithm.
     */
    public static String hashHex(String string) {
        if (string == null)
            return null;
        MessageDigest digest;
        byte[] bytes = string.getBytes();
        try {
            digest = MessageDigest.getInstance("");
            digest.update(bytes);

            bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Integer.toHexString((b >> 4) & 0xf)).append(Integer.toHexString(b & 0xf));
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static boolean isValidPattern1(CharSequence input) {
        return matchesRegex("", input);
    }

    public static boolean isValidPattern2(CharSequence input) {
        return matchesRegex("", input);
    }

    public static boolean isValidPattern3(CharSequence input) {
        return matchesRegex("", input);
    }

    public static boolean isValidPattern4(CharSequence input) {
        return matchesRegex("", input);
    }

    /**
     * True for null, empty or all-whitespace text.
     */
    public static boolean isBlank(String text) {
        if (text == null)
            return true;

        int len = text.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(text.charAt(i)))
                return false;
        }
        return true;
    }

    public static void copyToClipboard(CharSequence content) {
        // The success toast appears only after a copy, and null content leaves the clipboard
        // untouched.
        ClipboardManager clipboard = (ClipboardManager) AppHolder.getApplication().getSystemService("");
        if (clipboard != null && content != null) {
            ClipData clip = ClipData.newPlainText("", content);
            clipboard.setPrimaryClip(clip);
            Toaster.showMessageRes(R.string.tip_copy_str_success);
        }
    }

    /**
     * 数量缩写
     */
    public static String formatCount(int count) {
        return formatCount(count, 1);
    }

    /**
     * 数量缩写
     *
     * @param fractionDigits 小数点后数字位数
     */
    public static String formatCount(int count, int fractionDigits) {
        // Counts below 1000, including negatives, are returned as they are.
        if (1000 > count)
            return String.valueOf(count);

        boolean isGE10k = 10000 <= count;
        // Counts from 10000 up are divided by 10000, others by 1000. With FLOOR and one digit,
        // 1234 gives "1.2", 9999 gives "9.9" and 15678 gives "1.5", each followed by the suffix
        // chosen by isGE10k.
        double newValue = isGE10k ? count / 10000d : count / 1000d;

        DecimalFormat format = new DecimalFormat();
        format.setGroupingSize(0);  // 不分组
        format.setRoundingMode(RoundingMode.FLOOR); // 截断
        format.setMaximumFractionDigits(fractionDigits);
        String formatted = format.format(newValue);
        return formatted + (isGE10k ? "" : "");
    }

    public static boolean isValidPattern5(CharSequence input) {
        return matchesRegex("", input);
    }

    /**
     * To encrypt, it XORs a keystream over an expiry field, a 16-character check and the data. The
     * output is keyc followed by Base64. To decrypt, it takes keyc from the first 16 characters
     * and decodes the rest. Bad input, a past expiry or a failed check gives an empty string.
     */
    public static String rc4Crypt(String data, String key, boolean isEncrypt, int expiry) {
        try {
            String skey = hashHex(key);
            // The first and second 16 hex characters of skey derive keya, which keys the stream,
            // and keyb, which salts the check value.
            String keya = hashHex(skey.substring(0, 16));
            String keyb = hashHex(skey.substring(16, 32));
            String timeHash = hashHex(currentTimeToken());
            // Encryption takes keyc from a time-based hash so each output differs; decryption
            // reads keyc back from the data prefix to rebuild the same cryptKey.
            String keyc = isEncrypt ? timeHash.substring(timeHash.length() - 16) : data.substring(0, 16);
            String cryptKey = keya + hashHex(keya + keyc);
            int keyLength = cryptKey.length();

            // Absolute expiry in Unix seconds, now plus expiry, or 0 for no expiry; for example,
            // now 1000 and expiry 60 give 1060.
            long cryptData = isEncrypt ? expiry != 0 ? (System.currentTimeMillis() / 1000 + expiry) : 0 : 0;
            // Decryption reads exactly the first 10 characters of the plaintext as this field and
            // the next 16 as the check.
            String cryptData2 = String.format(Locale.getDefault(), "", cryptData);

            byte[] dataBytes = isEncrypt ? (cryptData2 + hashHex(data + keyb).substring(0, 16) + data).getBytes(StandardCharsets.UTF_8) :
                    Base64.decode(data.substring(16).getBytes(), Base64.DEFAULT);

            int length = dataBytes.length;
            int[] rndKey = new int[256];
            int i;
            // Starts from the identity permutation 0 to 255.
            for (i = 0; i < 256; i++) {
                rndKey[i] = i;
            }

            int[] key2 = new int[256];
            for (i = 0; i < 256; i++) {
                // The key characters repeat to fill 256 slots, at index i mod keyLength.
                key2[i] = cryptKey.charAt(i % keyLength);
            }
            int j = 0;
            // The key schedule mixes the permutation with the key by swapping entries.
            for (i = 0; i < 256; i++) {
                j = (j + rndKey[i] + key2[i]) % 256;

                int tmp = rndKey[i];
                rndKey[i] = rndKey[j];
                rndKey[j] = tmp;
            }

            byte[] destBytes = new byte[length];
            j = 0;
            i = 0;
            // Each data byte is XORed with the next keystream byte, so the same loop serves both
            // encryption and decryption.
            for (int k = 0; k < length; k++) {
                i = (i + 1) % 256;
                j = (j + rndKey[i]) % 256;
                int ri = rndKey[i];
                rndKey[i] = rndKey[j];
                rndKey[j] = ri;
                int randIndex = (rndKey[i] + rndKey[j]) % 256;
                byte r = dataBytes[k];
                destBytes[k] = (byte) (rndKey[randIndex] ^ r);
            }

            if (isEncrypt) {
                return keyc + new String(Base64.encode(destBytes, Base64.DEFAULT)).replace("", "");

            } else {
                String destString = new String(destBytes, StandardCharsets.UTF_8);
                int expireTime = Integer.parseInt(destString.substring(0, 10));
                // Accepts only an expiry of 0 or one still in the future, and a stored check equal
                // to the first 16 characters of the hash of the payload plus keyb.
                if ((expireTime == 0 || (expireTime - (System.currentTimeMillis() / 1000)) > 0) &&
                        destString.substring(10, 10 + 16).compareTo(hashHex(destString.substring(10 + 16) + keyb).substring(0, 16)) == 0) {
                    return destString.substring(10 + 16);
                } else {
                    return "";
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            // Data too short, not Base64 or decrypted with the wrong key: the same empty result as a failed check.
            return "";
        }
    }

    private static String currentTimeToken() {
        long millis = System.currentTimeMillis();
        long seconds = millis / 1000;
        // Fraction of the current second, a space, then whole seconds; for example, millis
        // 12345678 gives "0.678 12345".
        String token = String.valueOf((millis % 1000) / 1000.f) + " " + seconds;
        return token;
    }

    public static boolean matchesRegex(String regex, CharSequence input) {
        // Null or empty input returns false without evaluating the regex; otherwise the whole
        // input must match.
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
