/*
 * Plain data holder pairing a float money amount with an int getGold value.
 */
package com.pelnotia.gamebox.bean;

public class PayOptionInfo {
    public int id;

    public float money;

    public int getGold;
}
