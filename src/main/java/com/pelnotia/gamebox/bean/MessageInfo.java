/*
 * Plain data holder for a message with an icon, text, a time string and a target url.
 */
package com.pelnotia.gamebox.bean;

public class MessageInfo {
    public String icon;// url

    public String content;

    public String time;

    public String url;// 跳转链接
}
