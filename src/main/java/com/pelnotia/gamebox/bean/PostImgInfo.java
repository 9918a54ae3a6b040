/*
 * Plain data holder tying a path to a url, with an id, an int status and a creation time.
 */
package com.pelnotia.gamebox.bean;

public class PostImgInfo {

    public int id;
    public String path;
    public String url;
    public int status;
    public String create_time;
}
