/*
 * Plain data holder for an app's package name, name, icon and float score.
 */
package com.pelnotia.gamebox.bean;

public class LocalAppInfo {

    public String pckname;
    public String name;
    public String icon;
    public float game_score;
}
