/*
 * Plain data holder with an int id and six public String fields and no behavior.
 */
package com.pelnotia.gamebox.bean;

public class InformationInfo {
    public int id;
    public String title;
    public String cover;
    public String from;
    public String create_time;
    public String url;
    public String share_url;
}
