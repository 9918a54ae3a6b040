/*
 * Plain data holder for a game comment; its create_time is a long, not a string.
 */
package com.pelnotia.gamebox.bean;

public class GameCommentInfo {
    public int id;

    public String text;

    public String head_img;

    public String nickname;

    public long create_time;

    public int rating;

    public int rated_count;

    public int rated_by;
}
