/*
 * Plain data holder with a fee and a balance, both kept as strings.
 */
package com.pelnotia.gamebox.bean;

public class RedpacketSendCheckInfo {

    public String fee;
    public String balance;
}
