/*
 * Decodes Base58 text to bytes by converting the base-58 digit string to base 256 through repeated
 * long division, and checks whether text decodes to a non-empty result.
 */
package com.pelnotia.gamebox.channel;

public class Base58 {

    public static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();

    /**
     * Maps ASCII codes to digit values, -1 for characters outside the alphabet; codes of 128 and
     * above are rejected before lookup.
     */
    private static final int[] DECODE_TABLE = new int[128];

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++)
            DECODE_TABLE[i] = -1;
        for (int i = 0; i < ALPHABET.length; i++)
            DECODE_TABLE[ALPHABET[i]] = i;
    }


    public static byte[] decode(String string) {
        if (string.length() == 0) return new byte[0];
        byte[] input58 = new byte[string.length()];
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            int digit = c < 128 ? DECODE_TABLE[c] : -1;
            if (digit < 0) {
                throw new IllegalArgumentException("Illegal character " + c + " at " + i);
            }
            input58[i] = (byte) digit;
        }
        // Each leading '1' (digit 0) stands for one leading zero byte, e.g. "11" decodes to two
        // zero bytes.
        int leadingZeros = 0;
        while (leadingZeros < input58.length && input58[leadingZeros] == 0) {
            ++leadingZeros;
        }
        byte[] decoded = new byte[string.length()];
        int outputStart = decoded.length;
        // Each pass divides the remaining number by 256 in place and writes the remainder as the
        // next byte from the right, while inputStart skips digits that have become zero. Tracing
        // "21" (value 58): the first pass gives byte 58, the second a 0.
        for (int inputStart = leadingZeros; inputStart < input58.length; ) {
            byte mod = divideBy256(input58, inputStart);
            if (input58[inputStart] == 0) ++inputStart;
            decoded[--outputStart] = mod;
        }
        // Strips zeros the division produced beyond the real value, such as the extra 0 in the
        // "21" trace, so that result is the single byte 58.
        while (outputStart < decoded.length && decoded[outputStart] == 0) {
            ++outputStart;
        }
        // Stepping back leadingZeros places turns the zero-filled slots before the value into the
        // leading zero bytes.
        return copyRange(decoded, outputStart - leadingZeros, decoded.length);
    }


    public static boolean isValid(String text) {
        // Null, empty and whitespace-only text are invalid; otherwise any decode exception, such
        // as an illegal character, makes the text invalid.
        if (text == null || text.trim().equals("")) return false;
        boolean is_valid = false;
        try {
            byte[] payload = decode(text);
            if (payload.length > 0) {
                is_valid = true;
            }
        } catch (Exception e) {
        }
        return is_valid;
    }

    /**
     * Treats the array from firstDigit on as a base-58 number with one digit per byte, overwrites
     * it with the quotient of division by 256 and returns the remainder as a byte.
     */
    private static byte divideBy256(byte[] number, int firstDigit) {
        int remainder = 0;
        for (int i = firstDigit; i < number.length; i++) {
            int digit256 = number[i] & 0xFF;
            int temp = remainder * 58 + digit256;

            number[i] = (byte) (temp / 256);

            remainder = temp % 256;
        }
        return (byte) remainder;
    }


    /**
     * The third argument is an exclusive end index, not a length.
     */
    private static byte[] copyRange(byte[] data, int start, int size) {
        byte[] array = new byte[size - start];
        System.arraycopy(data, start, array, 0, array.length);
        return array;
    }

}
