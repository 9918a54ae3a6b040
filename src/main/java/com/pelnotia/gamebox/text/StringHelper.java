/*
 * Returns the first UTF-16 char of key. An empty string throws StringIndexOutOfBoundsException,
 * and null throws NullPointerException.
 */
package com.pelnotia.gamebox.text;

public class StringHelper {

    public static String firstChar(String key) {
        return key.substring(0, 1);
    }
}
