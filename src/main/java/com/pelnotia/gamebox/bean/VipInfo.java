/*
 * VIP grade state that UserInfo and VipUpgradeInfo inherit; update copies all nine fields from
 * another instance.
 */
package com.pelnotia.gamebox.bean;

public class VipInfo {
    public int vip_grade;  // 当前VIP等级
    public int vip_point;  // 当前VIP成长值
    public int max_grade;  // 最高等级
    public String vip_name; // VIP等级名称
    public String vip_head; // VIP徽章
    public int grade_point_min; // 当前等级 成长值下限
    public int grade_point_max; // 当前等级 成长值上限
    public int is_vip;     // VIP状态
    public int is_down;

    /**
     * A null input leaves the object unchanged. Otherwise every field is overwritten, null strings
     * included, so a partial source blanks the fields it lacks.
     */
    public void update(VipInfo info) {
        if (info == null) {
            return;
        }
        this.is_vip = info.is_vip;
        this.is_down = info.is_down;
        this.max_grade = info.max_grade;
        this.vip_grade = info.vip_grade;
        this.vip_point = info.vip_point;
        this.grade_point_min = info.grade_point_min;
        this.grade_point_max = info.grade_point_max;
        this.vip_head = info.vip_head;
        this.vip_name = info.vip_name;
    }
}
