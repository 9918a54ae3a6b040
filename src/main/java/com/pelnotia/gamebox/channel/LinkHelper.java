package com.pelnotia.gamebox.channel;

import android.content.Context;
import android.text.TextUtils;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.coin.BuyCoinActivity;
import com.pelnotia.gamebox.ui.coin.MineralPowerFragment;
import com.pelnotia.gamebox.ui.coin.MyVipGrowthRecordFragment;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.game.GameDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class LinkHelper {

    /**
     * 解析请求参数
     */
    public static Map<String, String> parseQuery(String url) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(url)) return result;
        int index = url.indexOf('?');
        // A url that ends in '?' has no query, so "a?" (index 1 equals length minus 1) returns the
        // empty map.
        if (index == -1 || index == url.length() - 1) return result;
        url = url.substring(index + 1);
        String[] pairs = url.split("&");
        for (String pair : pairs) {
            // Only pairs that split into exactly two parts are kept, so "flag", "a=b=c" and "a="
            // are dropped ("a=" yields one part because split drops trailing empty strings).
            // Values are not URL-decoded, and a repeated key keeps its last value.
            String[] ps = pair.split("=");
            if (ps.length == 2) result.put(ps[0], ps[1]);
        }
        return result;
    }

    /**
     * 是否为服务器的链接
     */
    public static boolean isServerUrl(String url) {
        // Unlike parseQuery, this has no empty check, so a null url throws NullPointerException.
        return url.startsWith(com.pelnotia.gamebox.base.http.HttpRequest.serverUrl("https://portal.example"));
    }

    public static String appendParam(String url, String param, Object value) {
        if (AppUtils.isEmpty(url)) return url;
        int s = url.indexOf('?');
        // The separator depends on how the url ends. "x?a=1" gets "&p=v", while "x?" or "x?a=1&"
        // get just "p=v". A url with no '?' after index 0 gets "?p=v". The value is concatenated
        // without encoding.
        if (s > 0) {
            char c = url.charAt(url.length() - 1);
            if (c != '?' && c != '&') url += ("&" + param + "=" + value);
            else url += (param + "=" + value);
        } else {
            url += ("?" + param + "=" + value);
        }
        return url;
    }

    public static void openLink(Context context, String link, boolean removeTitle) {
        if (AppUtils.isEmpty(link)) return;
        link = link.trim();
        final String scheme = "gameboxlink://";
        if (link.startsWith(scheme)) {
            int index = link.indexOf("?");
            if (index <= 0) index = link.length();
            String path = link.substring(scheme.length(), index);
            Map<String, String> params = parseQuery(link);
            switch (path) {
                case "GameTab":
                    MainActivity.start(context, 0);
                    break;
                case "TopLineTab":
                    MainActivity.start(context, 1);
                    break;
                case "CircleTab":
                    MainActivity.start(context, 3);
                    break;
                case "BuyCoin":
                    // A true result from checkLoginOrRedirect is handled as the logged-out case: a
                    // toast is shown and routing stops.
                    if (UserManager.checkLoginOrRedirect()) {
                        Toaster.showMessageRes(R.string.tip_unlogin);
                        return;
                    }
                    AppUtils.startTopActivity(BuyCoinActivity.class);
                    break;
                case "GameDetail":
                    // A missing or unparseable gameId becomes -1, so only positive ids open the
                    // detail page.
                    int gameId = StringUtils.parseIntOr(params.get("gameId"), -1);
                    if (gameId > 0) GameDetailActivity.start(gameId); // 跳转游戏详情页
                    break;
                case "VipGrowthRecord":
                    if (UserManager.checkLoginOrRedirect()) {
                        Toaster.showMessageRes(R.string.tip_unlogin);
                        return;
                    }
                    // 成长值记录
                    FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(context);
                    builder.setFragment(MyVipGrowthRecordFragment.class);
                    builder.setTitleRes(R.string.my_growth_value);
                    builder.start();
                    break;
                case "MineralPower":
                    if (UserManager.checkLoginOrRedirect()) {
                        Toaster.showMessageRes(R.string.tip_unlogin);
                        return;
                    }
                    int mineralPower = StringUtils.parseIntOr(params.get("mineralPower"), -1);
                    // Unlike gameId, a value of 0 is accepted here; a missing value (-1) opens
                    // nothing.
                    if (mineralPower >= 0) {
                        MineralPowerFragment.launch(context, mineralPower); // 矿石算力
                    }
                    break;
                // An unknown path does nothing and does not fall back to the web view.
                default:
                    break;
            }
        } else {
            // Every link without the app scheme, including other schemes, opens in
            // WebViewActivity. removeTitle is used only on this branch.
            WebViewActivity.open(null, link, true, removeTitle);
        }
    }

    /**
     * 链接加密
     */
    public static String buildBuyCoinUrl(int amount) {
        // Returns an empty string rather than a url when no user is logged in.
        if (!UserManager.isLoggedIn()) return "";
        amount = Math.max(amount, 0);
        // For an amount of 10 the plain payload is {amount:10,user_number:"…"}. It is encrypted
        // with StringUtils.rc4Crypt using the fixed params key before it goes into the url.
        String os = "{amount:" + amount + ",user_number:\"" + UserManager.getCurrentUser().user_number + "\"}";
        os = StringUtils.rc4Crypt(os, "YOUR_PARAMS_KEY", true, 0);
        String url = com.pelnotia.gamebox.base.http.HttpRequest.serverUrl("https://portal.example/mobile.php");
        // Appends type=1 first and then the encrypted params. If serverUrl adds no query, the
        // result ends in "mobile.php?type=1&params=…".
        url = appendParam(url, "type", 1);
        return appendParam(url, "params", os);
    }
}
