/*
 * Plain notification row whose icon, title, content and time are all strings.
 */
package com.pelnotia.gamebox.bean;

public class CircleNotifyInfo {
    public String icon;
    public String title;
    public String content;
    public String time;
}
