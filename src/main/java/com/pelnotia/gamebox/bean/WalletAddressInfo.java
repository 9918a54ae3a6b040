/*
 * A stored wallet address entry with its id and name.
 */
package com.pelnotia.gamebox.bean;

public class WalletAddressInfo {
    public int id;
    public String name;
    public String address;
}
