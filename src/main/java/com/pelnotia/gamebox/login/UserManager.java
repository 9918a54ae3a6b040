/*
 * Static holder of the signed-in user. The user is loaded lazily from UserPrefs and written back
 * on every setCurrentUser. Each change posts a UserEvent: code 1 after any set or VIP update, 2
 * after login, 3 after logout. Login and logout also bind or unbind the account as a push alias.
 * refreshUserIfStale and requestUserInfo refetch the profile, and UserInfoCallback merges the
 * reply back through updateUser.
 */
package com.pelnotia.gamebox.login;

import com.pelnotia.gamebox.base.AppHolder;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.bean.VipInfo;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.config.UserPrefs;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.ui.user.LoginActivity;
import com.igexin.sdk.PushManager;

public class UserManager {
    private static UserInfo currentUser;
    /**
     * Set by UserInfoCallback after its first successful fetch. Nothing in this class resets it,
     * so it stays true after logout.
     */
    static boolean initialized;

    /**
     * 设置用户信息，并同步到本地存储
     */
    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
        if (user == null) {
            UserPrefs.getInstance().clearUserInfo();
        } else {
            UserPrefs.getInstance().setUserInfo(user);
        }
        EventMessage event = new UserEvent();
        event.setCode(1);
        event.post();
    }

    public static void updateUser(UserInfo info) {
        if (info == null) {
            return;
        }
        currentUser.update(info);
        // Passing the merged object back through setCurrentUser stores it and posts the change
        // event.
        setCurrentUser(currentUser);
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public static UserInfo getCurrentUser() {
        if (currentUser == null) {
            // The first access loads the user from UserPrefs; later calls return the cached
            // object.
            currentUser = UserPrefs.getInstance().getUserInfo();
        }
        return currentUser;
    }

    public static String getToken() {
        UserInfo info = getCurrentUser();
        if (info != null) {
            return info.token;
        }
        return "";
    }

    /**
     * 跳转到登录界面
     */
    public static void gotoLogin() {
        AppUtils.startTopActivity(LoginActivity.class);
    }

    /**
     * 检查用户是否登录，如果没有登录跳转到登录界面
     */
    public static boolean checkLoginOrRedirect() {
        if (!isLoggedIn()) {
            gotoLogin();
            // Returns true when it redirected, that is, when the user is not logged in.
            return true;
        }
        return false;
    }

    public static void refreshUser() {
        currentUser = getCurrentUser();
    }

    /**
     * 是否已经登录
     */
    public static boolean isLoggedIn() {
        // Reads the field directly, so this is false until getCurrentUser or refreshUser has
        // loaded the stored user.
        return currentUser != null && AppUtils.isNotEmpty(currentUser.token);
    }

    public static void logout() {
        // The account is read first because setCurrentUser(null) drops the user; the alias is then
        // unbound using that value.
        String account = getAccount();
        setCurrentUser(null);

        PushManager instance = PushManager.getInstance();
        boolean result = instance.unBindAlias(AppHolder.getApplication(), account, true);
        EventMessage event = new UserEvent();
        event.setCode(3);
        event.post();

        LogUtils.i("GTIntentService", "unBindAlias -> " + result);
    }

    public static void refreshUserIfStale() {
        if (!isLoggedIn()) {
            return;
        }
        long timestamp = AppPrefs.getInstance().getTokenTimestamp();
        // 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms, which is five days since a token was last
        // received.
        if (System.currentTimeMillis() - timestamp > 5 * 24 * 60 * 60 * 1000L) {
            requestUserInfo();
        }
    }

    public static void requestUserInfo() {
        if (!isLoggedIn()) {
            return;
        }
        // The class tag lets UserInfoCallback cancel the pending requests for this class
        // afterwards.
        HttpRequest request = HttpRequest.getInstance(UserManager.class);
        request.setPath("user/get_user_info");
        request.setRequestId(1000);
        request.setAutoShowView(false);
        request.setShowProgress(false);
        request.execute(new UserInfoCallback());
    }

    public static void login(UserInfo info) {
        if (info == null) return;

        setCurrentUser(info);

        EventMessage event = new UserEvent();
        event.setCode(2);
        event.post();
        // login runs InitScrollRunnable.check itself; UserInfoCallback runs it again only while
        // initialized is still false.
        InitScrollRunnable.check();

        PushManager instance = PushManager.getInstance();
        boolean result = instance.bindAlias(AppHolder.getApplication(), getAccount());
        LogUtils.i("GTIntentService", "bindAlias -> " + getAccount() + " " + result);
    }

    public static int getUserId() {
        UserInfo info = getCurrentUser();
        if (info != null) {
            return info.user_id;
        }
        return 0;
    }

    public static String getAccount() {
        UserInfo info = getCurrentUser();
        if (info != null) {
            return info.account;
        }
        return "";
    }

    public static void updateVip(VipInfo info) {
        if (!isLoggedIn()) {
            return;
        }
        // VIP changes are applied in memory only and are not written to UserPrefs, unlike the
        // changes in updateUser.
        currentUser.update(info);

        EventMessage event = new UserEvent();
        event.setCode(1);
        event.post();
    }

    public static boolean handleErrorCode(int code) {
        // Any of these three codes logs out, opens the login screen and returns true;
        // UserInfoCallback then shows a toast.
        if (code == 1032 || code == 1117 || code == 1116) {
            logout();
            gotoLogin();
            return true;
        }
        return false;
    }
}
