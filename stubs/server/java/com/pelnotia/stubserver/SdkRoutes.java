// Stand-in for the app's backend: the open SDK's coin payment for games (sdk.php), answered as Base64 JSON with status and return_msg.
package com.pelnotia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotia.stubserver.StubServer.Fail;
import com.pelnotia.stubserver.StubServer.Reply;
import com.pelnotia.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.pelnotia.stubserver.StubServer.BAD_INPUT;
import static com.pelnotia.stubserver.StubServer.route;

public class SdkRoutes {
    static final int NOT_ENOUGH = 1103;
    static final int DAY_LIMIT = 1105;

    public static void register() {
        route("/sdk.php/pay/platform_coin_pay", req -> coinPay(req, true));
        route("/sdk.php/pay/nologin_coin_pay", req -> coinPay(req, false));
    }

    /**
     * The body is Base64 of a JSON object of strings plus md5_sign = md5(values sorted by key,
     * joined, trimmed, + openId), the openId being a token the game got for the user (command 1); a
     * game paying without that sign-in (nologin) has none, and CoinPayActivity then appends "null". The reply is
     * Base64 of {"status":200,"return_msg":...,"out_trade_no":...} (JsonResponseParser); a failure
     * has another status and, for 1103, the balance.
     */
    static Object coinPay(Req req, boolean withSdkToken) throws Exception {
        JsonObject out;
        try {
            out = pay(req, withSdkToken);
        } catch (Fail f) {
            out = Store.obj("status", f.code, "return_msg", f.getMessage());
            if (f.data instanceof JsonObject) {
                for (Map.Entry<String, JsonElement> e : ((JsonObject) f.data).entrySet()) out.add(e.getKey(), e.getValue());
            }
        }
        StubServer.log("sdk pay -> " + out.get("status") + " " + Store.str(out, "return_msg"));
        String json = StubServer.GSON.toJson(out);
        return Reply.text("text/plain; charset=utf-8", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    static JsonObject pay(Req req, boolean withSdkToken) throws Exception {
        JsonObject body;
        try {
            String text = new String(Base64.getMimeDecoder().decode(req.body.trim()), StandardCharsets.UTF_8);
            body = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(BAD_INPUT, "Bad request body");
        }
        JsonObject u = req.store.userByToken(Store.str(body, "boxtoken"));
        if (u == null) throw new Fail(StubServer.NOT_SIGNED_IN, "Please sign in first");
        if (!signed(req.store, u, body, !withSdkToken)) throw new Fail(BAD_INPUT, "Wrong sign");
        if (withSdkToken && Store.str(body, "sdktoken").isEmpty()) throw new Fail(BAD_INPUT, "No sdk token");
        double coins = Store.num(body, "price") / CoinRoutes.UNIT;
        if (coins <= 0) throw new Fail(BAD_INPUT, "Wrong price");
        if (Store.integer(u, "age_status") != 2) throw new Fail(PayRoutes.NO_REAL_NAME, "Please verify your real name first");
        try {
            PayRoutes.checkPayPassword(req.store, u, Store.str(body, "pay_passwd"));
        } catch (Fail f) {
            // CoinPayActivity reads 2057 wrong and 2059 locked
            if (f.code == PayRoutes.PAY_PASSWORD_LOCKED) throw new Fail(2059, f.getMessage());
            throw f;
        }
        JsonObject limit = PayRoutes.payLimit(req.store, u);
        if (Store.num(limit, "g_unused") + 1e-9 < coins) {
            throw new Fail(DAY_LIMIT, "Today you can pay " + CoinRoutes.fmt(Store.num(limit, "g_unused")) + " more coins in games");
        }
        if (CoinRoutes.coins(u) + 1e-9 < coins) {
            throw new Fail(NOT_ENOUGH, "Not enough coins", Store.obj("balance", Store.lng(u, "bgcc_balance")));
        }
        String title = Store.str(body, "title");
        CoinRoutes.addCoins(req.store, u, -coins, "Paid in game: " + title);
        String no = "GP" + Store.now() + req.store.hex(3);
        req.store.add("sdk_pays", Store.obj("out_trade_no", no, "user_id", Store.integer(u, "user_id"), "coins", coins,
                "title", title, "game_appid", Store.str(body, "game_appid"), "extend", Store.str(body, "extend"), "time", Store.now()));
        return Store.obj("status", 200, "return_msg", "Paid", "out_trade_no", no, "balance", Store.lng(u, "bgcc_balance"));
    }

    static boolean signed(Store s, JsonObject u, JsonObject body, boolean noLogin) throws Exception {
        List<String> keys = new ArrayList<>(body.keySet());
        keys.remove("md5_sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(Store.str(body, k));
        String joined = sb.toString().trim();
        List<String> openIds = new ArrayList<>(s.tokensOf(u));
        if (noLogin) openIds.add("null");
        for (String openId : openIds) {
            if (md5(joined + openId).equals(Store.str(body, "md5_sign"))) return true;
        }
        return false;
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
