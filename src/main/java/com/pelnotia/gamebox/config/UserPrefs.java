/*
 * Per-user preferences stored under PREF_USER. They hold the serialized UserInfo, reward flags and
 * the day the real-name dialog was last shown. The flag and day keys are scoped to the logged-in
 * user.
 */
package com.pelnotia.gamebox.config;

import com.pelnotia.gamebox.base.common.PrefsBase;
import com.pelnotia.gamebox.base.util.GsonUtils;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;

import java.util.Calendar;

public class UserPrefs extends PrefsBase {

    UserPrefs() {
        super(CacheRegistry.PREF_USER);
    }

    private String userKey(String key) {
        // A logged-in user's keys get the user id as prefix: id 42 turns FIRST_LOGIN_REWARD into
        // 42_FIRST_LOGIN_REWARD, so flags differ per account. When logged out, all reads and
        // writes share the bare key.
        return UserManager.isLoggedIn() ? UserManager.getUserId() + "_" + key : key;
    }

    public static UserPrefs getInstance() {
        return (UserPrefs) CacheRegistry.getPrefs(CacheRegistry.PREF_USER);
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null user is ignored; clearUserInfo is the way to remove the stored user.
        if (userInfo == null) return;

        String json = GsonUtils.toJson(userInfo);
        putString("USER_INFO", json);
    }

    public UserInfo getUserInfo() {
        // USER_INFO is not user-scoped, so only one user is stored at a time.
        String json = getString("USER_INFO", null);
        try {
            if (json != null) {
                return GsonUtils.fromJson(json, UserInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearUserInfo() {
        remove("USER_INFO");
    }

    /**
     * 判断是否显示认证窗口,首先判断用户是否认证过,再判断当天是否显示过,
     * 需要显示则返回true,并记录当天时间
     */
    public boolean shouldShowRecognizeDialog() {
        // 已实名认证成功不提示
        UserInfo userInfo = UserManager.getCurrentUser();
        // A user with age_status 2 returns false without recording a day.
        if (userInfo != null && 2 == userInfo.age_status) {
            return false;
        }

        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The default -1 never equals a day of the year (1 to 366), so the first call returns
        // true. If day 120 was stored, a second call on day 120 returns false.
        if (currentDay == getInt(userKey("SHOW_RECOGNIZE_DIALOG_DAY"), -1)) {
            return false;
        }

        putInt(userKey("SHOW_RECOGNIZE_DIALOG_DAY"), currentDay);
        return true;
    }

    public void markCertificationRewarded() {
        putBoolean(userKey("CERTIFICATION_REWARD"), true);
    }

    public boolean isCertificationRewarded() {
        return getBoolean(userKey("CERTIFICATION_REWARD"), false);
    }

    public void markFirstLoginRewarded() {
        putBoolean(userKey("FIRST_LOGIN_REWARD"), true);
    }

    public boolean isFirstLoginRewarded() {
        return getBoolean(userKey("FIRST_LOGIN_REWARD"), false);
    }


}
