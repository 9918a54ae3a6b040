/*
 * Profile of the signed-in user, built on the VIP fields, with merge logic that folds a fresh
 * server copy into the one already held. update keeps the old nickname, token, phone, user_id and
 * user_number when the new copy leaves them empty or zero. It overwrites the profile fields after
 * them outright, then hands off to VipInfo.update for the grade fields.
 */
package com.pelnotia.gamebox.bean;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.config.AppPrefs;

public class UserInfo extends VipInfo {
    public int user_id;
    public String account; // 登录账号
    public String nickname;
    public String head_img;
    public String phone;
    public String token;
    public String user_number; // 玩家编号
    public String sn;
    // 0未认证 1审核未通过 2成年实名认证 3防沉迷实名认证
    public int age_status;
    public String real_name;
    public String idcard;
    public int sex; // 0男 1女
    public int bindwx; // 1绑定微信 0没绑定
    public String bind_invite_code;
    public long bgcc_balance;
    public int paypass_set; // 是否设置支付密码 0否 1是
    public String signature; // 个性签名
    public int is_dia_vip; // diamond VIP: 1 yes, 0 no
    public String dia_vip_name;
    public static final int SEX_MALE = 0;
    public static final int SEX_FEMALE = 1;
    public static final int STATE_UNRECOGNIZE = 0;
    public static final int STATE_NO_PASS = 1;
    public static final int STATE_RECOGNIZED = 2;
    public static final int STATE_NONAGE = 3;

    public void update(UserInfo info) {
        if (info == null) {
            return;
        }
        if (AppUtils.isNotEmpty(info.nickname)) this.nickname = info.nickname;
        // A new token also stamps the current time in AppPrefs; UserManager.refreshUserIfStale
        // compares against that stamp to decide when to refetch.
        if (AppUtils.isNotEmpty(info.token)) {
            this.token = info.token;
            AppPrefs.getInstance().setTokenTimestamp(System.currentTimeMillis());
        }
        if (AppUtils.isNotEmpty(info.phone)) this.phone = info.phone;
        if (info.user_id > 0) this.user_id = info.user_id;
        if (AppUtils.isNotEmpty(info.user_number)) this.user_number = info.user_number;
        // From here on, values are copied even when they are null or zero, so a server copy that
        // lacks these keys clears them. account, sn and bgcc_balance are never touched by this
        // merge.
        this.head_img = info.head_img;
        this.age_status = info.age_status;
        this.real_name = info.real_name;
        this.idcard = info.idcard;
        this.sex = info.sex;
        this.bindwx = info.bindwx;
        this.bind_invite_code = info.bind_invite_code;
        this.paypass_set = info.paypass_set;
        this.signature = info.signature;
        this.is_dia_vip = info.is_dia_vip;
        this.dia_vip_name = info.dia_vip_name;
        super.update(info);
    }

    /**
     * A narrower merge: an empty nickname keeps the old one, while sex is always taken from the
     * input.
     */
    public void updateNickAndSex(UserInfo info) {
        if (info == null) {
            return;
        }
        if (AppUtils.isNotEmpty(info.nickname)) {
            this.nickname = info.nickname;
        }
        this.sex = info.sex;
    }
}
