/*
 * Plain data holder pairing an area id with its title and icon.
 */
package com.pelnotia.gamebox.bean;

public class GameAreaInfo {
    public int id;

    public String title;

    public String icon;
}
