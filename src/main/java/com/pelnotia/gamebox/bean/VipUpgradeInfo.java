/*
 * VipInfo fields plus the badge, up_grade, title, URL and share data of an upgrade.
 */
package com.pelnotia.gamebox.bean;

public class VipUpgradeInfo extends VipInfo {
    public String vip_badge; // 会员徽章
    public int up_grade;
    public String title;
    public String url;
    public ShareInfo share;
}
