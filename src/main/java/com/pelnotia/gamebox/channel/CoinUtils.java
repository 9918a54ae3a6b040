/*
 * Converts coin amounts between raw long units and display values, where one display coin is
 * 100000000 raw units, and refreshes the logged-in user's balance from the server.
 */
package com.pelnotia.gamebox.channel;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.login.UserManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CoinUtils {
    /**
     * Prints up to eight fraction digits, without grouping or trailing zeros.
     */
    private static DecimalFormat FORMAT = new DecimalFormat("#################.########");
    public static double unit = 100000000;

    public static String formatCoins(long coins) {
        return formatNumber(toDisplayUnit(coins));
    }

    public static double toDisplayUnit(long coins) {
        // BigDecimal keeps the division exact: 150000000 raw units gives 1.5, which formatCoins
        // prints as "1.5".
        return new BigDecimal(coins).divide(new BigDecimal(Double.toString(unit))).doubleValue();
    }

    public static String formatNumber(double number) {
        return FORMAT.format(number);
    }

    public static long toRawUnits(double coins) {
        // Going through Double.toString makes 1.5 become exactly 150000000; longValue drops any
        // fraction below one raw unit.
        return new BigDecimal(Double.toString(coins)).multiply(new BigDecimal(Double.toString(unit))).longValue();
    }

    public static void syncBalance(HttpRequest request) {
        syncBalance(request, null);
    }

    /**
     * Does nothing when no user is logged in; otherwise the given request's path and id are
     * overwritten.
     */
    public static void syncBalance(HttpRequest request, HttpRequest.RequestListener callback) {
        if (UserManager.isLoggedIn()) {
            request.setPath("user/balance");
            request.setRequestId(1030);
            request.execute(new BalanceSyncCallback(callback));
        }
    }
}
