/*
 * Reply target holder: a nickname, the content, a string uid and an int pid.
 */
package com.pelnotia.gamebox.bean;

public class ContentForReplySomeoneInfo {
    public String nickName;
    public String content;
    public String uid;
    public int pid;
}
