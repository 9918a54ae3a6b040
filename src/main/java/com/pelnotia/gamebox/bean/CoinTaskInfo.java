/*
 * Coin task entry with an image, a URL, titles, an int sign and its text form sign_str.
 */
package com.pelnotia.gamebox.bean;

public class CoinTaskInfo {
    public static final int TYPE_FINISHED = 4;
    public static final int TYPE_COMING_SOON = 1;
    public String img;
    public String url;

    public String half_title;
    public String title;

    public int sign;

    public String sign_str;
}
