/*
 * App-wide preferences, obtained through CacheRegistry under PREF_APP. They store the splash
 * image, last version, verification flag, token timestamp, search history as JSON, a
 * permission-tip flag and a comma-separated list of game-area ids.
 */
package com.pelnotia.gamebox.config;

import com.pelnotia.gamebox.base.common.PrefsBase;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs extends PrefsBase {

    AppPrefs() {
        // Package-private so that instances come only from CacheRegistry.getPrefs, which caches
        // one per key.
        super(CacheRegistry.PREF_APP);
    }

    public static AppPrefs getInstance() {
        return (AppPrefs) CacheRegistry.getPrefs(CacheRegistry.PREF_APP);
    }

    public boolean addGameArea(int id) {
        // Returns true if id was already recorded; otherwise it appends id and returns false.
        String str = getValue("GAME_AREA_DESC_ID");
        if (AppUtils.isEmpty(str)) {
            putString("GAME_AREA_DESC_ID", String.valueOf(id));
        } else {
            // 已记录的id以逗号分隔,按完整id匹配
            if (("," + str + ",").contains("," + String.valueOf(id) + ",")) {
                // With "3,15" stored, id 5 looks for ",5," in ",3,15," and misses, so "3,15,5" is
                // stored and false returned; id 15 returns true.
                return true;
            }
            putString("GAME_AREA_DESC_ID", str + "," + String.valueOf(id));
        }
        return false;
    }

    public String getSplashImg() {
        return getValue("SPLASH_IMG");
    }

    public int getLastVersion() {
        return getInt("LAST_VERSION", 0);
    }

    public boolean isVerified() {
        return getBoolean("IS_VERIFIED", false);
    }

    public long getTokenTimestamp() {
        return getLong("TOKEN_TAMP", 0);
    }

    public void setTokenTimestamp(long time) {
        putLong("TOKEN_TAMP", time);
    }

    public void setLastVersion(int version) {
        putInt("LAST_VERSION", version);
    }

    public void setSplashImg(String url) {
        putString("SPLASH_IMG", url);
    }

    public void setVerified(boolean value) {
        putBoolean("IS_VERIFIED", value);
    }

    public void setSearchHistory(List<String> historyLst) {
        // null removes the key, so getSearchHistory then returns an empty list.
        if (historyLst == null) {
            remove("SEARCH_HISTORY");
        } else {
            String json = GsonUtils.toJson(historyLst);
            putString("SEARCH_HISTORY", json);
        }
    }

    public List<String> getSearchHistory() {
        String json = getValue("SEARCH_HISTORY");
        // A missing or empty value gives a new empty list rather than null.
        if (AppUtils.isNotEmpty(json)) {
            return GsonUtils.fromJsonList(json, String.class);
        }
        return new ArrayList<>();
    }

    public boolean isPermissionTipShown() {
        return getBoolean("APP_PERMISSION_TIP", false);
    }

    public void markPermissionTipShown() {
        putBoolean("APP_PERMISSION_TIP", true);
    }



}
