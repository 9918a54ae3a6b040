// Stand-in for the app's backend: coin paths (coin home, beans and the pot, sign-in, records, mineral power, unlock, link codes, wallets, VIP points).
package com.pelnotia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnotia.stubserver.StubServer.Fail;
import com.pelnotia.stubserver.StubServer.Reply;
import com.pelnotia.stubserver.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.pelnotia.stubserver.StubServer.BAD_INPUT;
import static com.pelnotia.stubserver.StubServer.route;

public class CoinRoutes {
    /** bgcc_balance, bean and pot amounts are raw units: the app shows raw / UNIT (CoinUtils.unit). */
    public static final long UNIT = 100000000L;
    /** Not enough coins (the app's tip to recharge); data carries the balance. */
    public static final int NOT_ENOUGH = 2064;
    /** Nothing to unlock / the state changed (the unlock screens reload on it). */
    public static final int UNLOCK_CHANGED = 2002;

    public static void register() {
        route("GoldBean/getHomePage", CoinRoutes::homePage);
        route("bgcc/getBGCCPrice", req -> Store.str(req.store.object("coin_config"), "price_notice"));
        route("BeanAct/getBeanList", CoinRoutes::beanList);
        route("mineralPower/get_valid_bean", CoinRoutes::collectBeans);
        route("/api/query_pot", CoinRoutes::queryPot);
        route("/api/recv_pot", CoinRoutes::recvPot);
        route("SignIn/getSignInHomePage", req -> signInRecord(req.store, req.needUser()));
        route("SignIn/signIn", CoinRoutes::signIn);
        route("coin/record_lists", CoinRoutes::recordList);
        route("mineralPower/get_behavior_list", CoinRoutes::behaviorList);
        route("mineralPower/get_mineral_power_list", CoinRoutes::mineralRecords);
        route("mineralPower/read_headline", req -> earn(req, "read_headline", "articles", req.p("headline_id")));
        route("mineralPower/share_headline", req -> earn(req, "share_headline", "articles", req.p("headline_id")));
        route("mineralPower/share_game", req -> earn(req, "share_game", "games", req.p("game_id")));
        route("mineralPower/download_game", req -> earn(req, "download_game", "games", req.p("game_id")));
        route("Vip/getVipPointRecord", CoinRoutes::vipPointRecords);
        route("Vip/callbackTaoDou", CoinRoutes::callbackTaoDou);
        route("user/bgcc_rate", req -> {
            JsonObject c = req.store.object("coin_config");
            return Store.obj("rate", Store.num(c, "rate"), "maxnum", Store.integer(c, "maxnum"));
        });
        route("coin/getMyLockWallet", CoinRoutes::lockWallet);
        route("coin/freeUnlock", CoinRoutes::freeUnlock);
        route("coin/tollUnlock", CoinRoutes::tollUnlock);
        route("coin/payCallBack", CoinRoutes::unlockPayCallback);
        route("link_code/count_down", CoinRoutes::countDown);
        route("link_code/can_upper_chain_num", CoinRoutes::linkCodeNum);
        route("link_code/upper_chain", CoinRoutes::upperChain);
        route("user_wallet/lists", req -> req.page(walletRows(req)));
        route("user_wallet/add", CoinRoutes::walletAdd);
        route("user_wallet/edit", CoinRoutes::walletEdit);
        route("user_wallet/del", CoinRoutes::walletDel);
        // web pages of the coin screens
        route("task/disclaimer", req -> Reply.html("Coin purchase terms", "<p>Coins are bought at the rate shown and are not refunded.</p>"));
        route("task/task_unlock", req -> Reply.html("Regular unlock", "<p>Locked coins are freed by the free quota of each activity.</p>"));
        route("task/task_flexible", req -> Reply.html("Flexible unlock", "<p>Unlock any amount for a fee per coin.</p>"));
        route("task/lianmianze", req -> Reply.html("Uplink terms", "<p>Coins sent to a wallet leave the app.</p>"));
        route("article/miji", req -> Reply.html("How to earn coins", "<p>Sign in daily, read headlines, play games.</p>"));
        route("/h5/linkcode", req -> Reply.html("Link code", "<p>Get a link code to send coins to your wallet.</p>"));
    }

    // ---- the ledger (used by other route files too) ----

    /** The user's coins as the app shows them. */
    public static double coins(JsonObject u) {
        return Store.lng(u, "bgcc_balance") / (double) UNIT;
    }

    /** Adds (or with a negative amount takes) coins and writes a coin record. */
    public static void addCoins(Store s, JsonObject u, double coins, String remark) {
        long raw = Math.round(coins * UNIT);
        u.addProperty("bgcc_balance", Store.lng(u, "bgcc_balance") + raw);
        s.addFirst("coin_records", Store.obj("user_id", Store.integer(u, "user_id"), "amount", coins,
                "remark", remark, "time", Store.now(), "icon", "{server}/files/icon.png"));
    }

    /** Takes coins, or Fail(2064, data {balance}) when the balance is short. */
    public static void spendCoins(Store s, JsonObject u, double coins, String remark) {
        if (coins <= 0) throw new Fail(BAD_INPUT, "Wrong amount");
        if (coins(u) + 1e-9 < coins) {
            throw new Fail(NOT_ENOUGH, "Not enough coins", Store.obj("balance", fmt(coins(u))));
        }
        addCoins(s, u, -coins, remark);
    }

    /** Adds mineral power with a record of the behaviour. */
    public static void addPower(Store s, JsonObject u, int power, String behavior) {
        Store.addNum(u, "power", power);
        long now = Store.now();
        s.addFirst("mineral_records", Store.obj("user_id", Store.integer(u, "user_id"), "behavior_name", behavior,
                "icon", "{server}/files/icon.png", "behavior_count", power,
                "create_time", Store.date(now), "valid_time", Store.date(now + 30L * 86400)));
    }

    /** Adds coins waiting to be collected on the coin home: category 4 games, 5 circles, 7 headlines. */
    public static void addBeans(Store s, JsonObject u, int category, double coins) {
        JsonObject b = bean(s, u, category);
        Store.addNum(b, "coin", Math.round(coins * UNIT));
    }

    /** 12.5 -> "12.5", 3.0 -> "3" */
    public static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100000000) / 100000000.0);
    }

    static JsonObject bean(Store s, JsonObject u, int category) {
        for (JsonObject b : s.where("beans", "user_id", Store.integer(u, "user_id"))) {
            if (Store.integer(b, "category_id") == category) return b;
        }
        return s.add("beans", Store.obj("user_id", Store.integer(u, "user_id"), "category_id", category, "coin", 0));
    }

    // ---- coin home ----

    static final int[] CATEGORIES = {4, 5, 7};
    static final String[] CATEGORY_NAMES = {"Games", "Circles", "Headlines"};

    static Object homePage(Req req) {
        JsonObject u = req.needUser();
        JsonArray beans = new JsonArray();
        for (int i = 0; i < CATEGORIES.length; i++) {
            JsonObject b = bean(req.store, u, CATEGORIES[i]);
            beans.add(Store.obj("category_id", CATEGORIES[i], "coin", Store.lng(b, "coin"), "category_name", CATEGORY_NAMES[i]));
        }
        JsonObject c = req.store.object("coin_config");
        return Store.obj("balance", Store.lng(u, "bgcc_balance"), "price", Store.str(c, "price_notice"),
                "up_link", Store.integer(c, "up_link"), "power", Store.lng(u, "power"), "beans_list", beans);
    }

    /** The task cards; sign is 4 (done) for the sign-in task once the user signed in today. */
    static Object beanList(Req req) {
        JsonObject u = req.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : req.store.table("coin_tasks")) {
            JsonObject o = Store.clean(t);
            if (u != null && "sign_in".equals(Store.str(t, "_key")) && Store.today().equals(Store.str(u, "last_sign_in"))) {
                o.addProperty("sign", 4);
                o.addProperty("sign_str", "Done");
            }
            out.add(o);
        }
        return out;
    }

    static Object collectBeans(Req req) {
        JsonObject u = req.needUser();
        long total = 0;
        for (JsonObject b : req.store.where("beans", "user_id", Store.integer(u, "user_id"))) {
            total += Store.lng(b, "coin");
            b.addProperty("coin", 0);
        }
        if (total <= 0) throw new Fail(BAD_INPUT, "No coins to collect");
        addCoins(req.store, u, total / (double) UNIT, "Collected coins");
        return Reply.ok(Store.obj("coin", total, "balance", Store.lng(u, "bgcc_balance")), "Collected");
    }

    /** The pot fills with power x pot_rate raw units an hour, up to 24 hours since the last collect. */
    static long pot(Req req, JsonObject u) {
        long now = Store.now();
        long since = u.has("pot_time") ? Store.lng(u, "pot_time") : now;
        long hours = Math.min(24 * 3600, Math.max(0, now - since));
        long rate = Store.lng(req.store.object("coin_config"), "pot_rate");
        return Store.lng(u, "pot") + Store.lng(u, "power") * rate * hours / 3600;
    }

    static JsonObject potUser(Req req) {
        JsonObject u = req.needUser();
        if (req.has("userid") && req.i("userid", 0) != Store.integer(u, "user_id")) throw new Fail(BAD_INPUT, "Wrong user");
        return u;
    }

    static Object queryPot(Req req) {
        JsonObject u = potUser(req);
        // the pot starts filling at the user's first look
        if (!u.has("pot_time")) u.addProperty("pot_time", Store.now());
        return Store.obj("coin", pot(req, u));
    }

    static Object recvPot(Req req) {
        JsonObject u = potUser(req);
        long count = req.l("count", 0);
        long pot = pot(req, u);
        if (count <= 0 || count > pot) throw new Fail(BAD_INPUT, "Wrong amount to collect");
        u.addProperty("pot", pot - count);
        u.addProperty("pot_time", Store.now());
        addCoins(req.store, u, count / (double) UNIT, "Collected from the pot");
        return Reply.ok(Store.obj("coin", count, "balance", Store.lng(u, "bgcc_balance")), "Collected");
    }

    // ---- sign-in ----

    static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
    }

    /** Days signed in the current run of the chart (0 when the run broke or the chart is done). */
    static int runDays(Store s, JsonObject u) {
        String last = Store.str(u, "last_sign_in");
        int days = Store.integer(u, "sign_in_days");
        if (Store.today().equals(last)) return days;
        if (yesterday().equals(last) && days < s.table("sign_in_chart").size()) return days;
        return 0;
    }

    static JsonObject signInRecord(Store s, JsonObject u) {
        int days = runDays(s, u);
        boolean today = Store.today().equals(Store.str(u, "last_sign_in"));
        JsonArray chart = new JsonArray();
        for (JsonObject d : s.table("sign_in_chart")) {
            JsonObject o = d.deepCopy();
            o.addProperty("status", Store.integer(d, "day") <= days ? 1 : 0);
            chart.add(o);
        }
        return Store.obj("sign_in_count", Store.integer(u, "sign_in_count"), "sign_in_days", days,
                "is_sign_today", today ? 1 : 0, "sign_in_chart", chart);
    }

    static Object signIn(Req req) {
        JsonObject u = req.needUser();
        if (Store.today().equals(Store.str(u, "last_sign_in"))) throw new Fail(BAD_INPUT, "Already signed in today");
        List<JsonObject> chart = req.store.table("sign_in_chart");
        int days = runDays(req.store, u) + 1;
        JsonObject d = chart.get(days - 1);
        double coin = Store.num(d, "reward_coin");
        int mineral = Store.integer(d, "reward_mineral");
        u.addProperty("sign_in_days", days);
        u.addProperty("last_sign_in", Store.today());
        Store.addNum(u, "sign_in_count", 1);
        if (coin > 0) addCoins(req.store, u, coin, "Sign-in day " + days);
        if (mineral > 0) addPower(req.store, u, mineral, "Sign-in");
        JsonObject next = chart.get(days % chart.size());
        JsonObject share = Store.obj("title", "Daily sign-in", "text", "I signed in " + days + " days in a row",
                "url", "{server}/app.php/share/sign_in", "imageUrl", "{server}/files/icon.png");
        return Reply.ok(Store.obj("sign_days_count", days, "now_reward_coin", Store.str(d, "reward_coin"),
                "now_reward_mineral", mineral, "next_reward_mineral", Store.integer(next, "reward_mineral"),
                "can_reward_day", Store.integer(next, "day"), "can_reward_coin", Store.str(next, "reward_coin"),
                "url", "{server}/app.php/share/sign_in", "share", share), "Signed in");
    }

    // ---- records ----

    /** Month group rows (type 0: time, add, sub) each followed by its records (type 1: icon, time, remark, num). */
    static Object recordList(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> rows = new ArrayList<>();
        String month = null;
        JsonObject group = null;
        double add = 0, sub = 0;
        SimpleDateFormat mf = new SimpleDateFormat("yyyy-MM");
        for (JsonObject r : req.store.where("coin_records", "user_id", Store.integer(u, "user_id"))) {
            long t = Store.lng(r, "time");
            String m = mf.format(new Date(t * 1000));
            if (!m.equals(month)) {
                if (group != null) {
                    group.addProperty("add", fmt(add));
                    group.addProperty("sub", fmt(sub));
                }
                month = m;
                add = sub = 0;
                group = Store.obj("type", 0, "time", m);
                rows.add(group);
            }
            double a = Store.num(r, "amount");
            if (a >= 0) add += a;
            else sub -= a;
            rows.add(Store.obj("type", 1, "icon", Store.str(r, "icon"), "time", Store.date(t),
                    "remark", Store.str(r, "remark"), "num", (a >= 0 ? "+" : "-") + fmt(Math.abs(a))));
        }
        if (group != null) {
            group.addProperty("add", fmt(add));
            group.addProperty("sub", fmt(sub));
        }
        List<JsonObject> page = req.page(rows);
        boolean more = req.page() * req.pageSize() < rows.size();
        return Store.obj("bgcg_balance", Store.integer(u, "lock_balance"), "has_more", more ? 1 : 0, "record_list", page);
    }

    /** The ways to earn mineral power; all_mineral is what the user earned by each so far. */
    static Object behaviorList(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : req.store.table("mineral_behaviors")) {
            JsonObject o = Store.clean(b);
            int sum = 0;
            for (JsonObject r : req.store.where("mineral_records", "user_id", Store.integer(u, "user_id"))) {
                if (Store.str(r, "behavior_name").equals(Store.str(b, "name"))) sum += Store.integer(r, "behavior_count");
            }
            o.addProperty("all_mineral", sum);
            out.add(o);
        }
        return out;
    }

    static Object mineralRecords(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : req.store.where("mineral_records", "user_id", Store.integer(u, "user_id"))) out.add(Store.clean(r));
        return req.page(out);
    }

    /**
     * Mineral power for reading/sharing a headline or sharing/downloading a game that the store holds (its
     * table): once per item a day. Answers
     * what MineralPowerManager shows: name, icon, mineral, now_num / max_num (items counted today) and
     * status 1 when this call counted (0: already counted, no toast).
     */
    static Object earn(Req req, String behavior, String table, String item) {
        JsonObject u = req.needUser();
        if (item == null || req.store.find(table, "id", item) == null) throw new Fail(BAD_INPUT, "Nothing to count");
        JsonObject rule = req.store.find("mineral_behaviors", "_key", behavior);
        String key = behavior + ":" + item + ":" + Store.today();
        String name = rule == null ? behavior : Store.str(rule, "name");
        String icon = rule == null ? "" : Store.str(rule, "icon");
        int today = 0;
        boolean counted = false;
        for (JsonObject e : req.store.where("earned", "user_id", Store.integer(u, "user_id"))) {
            if (Store.str(e, "key").startsWith(behavior + ":") && Store.str(e, "key").endsWith(":" + Store.today())) today++;
            if (Store.str(e, "key").equals(key)) counted = true;
        }
        if (counted) {
            return Reply.ok(Store.obj("name", name, "icon", icon, "mineral", 0, "now_num", today, "max_num", today, "status", 0,
                    "power", Store.lng(u, "power")), "Already counted today");
        }
        req.store.add("earned", Store.obj("user_id", Store.integer(u, "user_id"), "key", key));
        int power = rule == null ? 1 : Store.integer(rule, "_power");
        addPower(req.store, u, power, name);
        if (rule != null && Store.num(rule, "_bean") > 0) addBeans(req.store, u, Store.integer(rule, "_category"), Store.num(rule, "_bean"));
        return Reply.ok(Store.obj("name", name, "icon", icon, "mineral", power, "now_num", today + 1, "max_num", today + 1, "status", 1,
                "power", Store.lng(u, "power")), "+" + power + " mineral power");
    }

    static Object vipPointRecords(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : req.store.where("vip_point_records", "user_id", Store.integer(u, "user_id"))) out.add(Store.clean(r));
        return Store.obj("vip_point", Store.integer(u, "vip_point"), "max_point", Math.max(Store.integer(u, "vip_point"), Store.integer(u, "max_point")),
                "point_record", req.page(out));
    }

    /** Adds VIP points for money paid and moves the grade by the data.json vip_grades. Returns VipUpgradeInfo. */
    public static JsonObject addVipPoints(Store s, JsonObject u, int points, String remark) {
        int before = Store.integer(u, "vip_grade");
        Store.addNum(u, "vip_point", points);
        int p = Store.integer(u, "vip_point");
        if (p > Store.integer(u, "max_point")) u.addProperty("max_point", p);
        s.addFirst("vip_point_records", Store.obj("id", s.nextId("vip_point_records", "id"), "user_id", Store.integer(u, "user_id"),
                "points", "+" + points, "create_time", Store.date(Store.now()), "remark", remark));
        for (JsonObject g : s.table("vip_grades")) {
            if (p >= Store.integer(g, "min")) {
                u.addProperty("vip_grade", Store.integer(g, "grade"));
                u.addProperty("vip_name", Store.str(g, "name"));
                u.addProperty("grade_point_min", Store.integer(g, "min"));
                u.addProperty("grade_point_max", Store.integer(g, "max"));
                u.addProperty("is_vip", Store.integer(g, "grade") > 0 ? 1 : 0);
            }
        }
        JsonObject info = Store.pick(u, "vip_grade", "vip_point", "max_grade", "vip_name", "vip_head", "grade_point_min",
                "grade_point_max", "is_vip", "is_down");
        int up = Store.integer(u, "vip_grade") - before;
        info.addProperty("up_grade", Math.max(0, up));
        info.addProperty("vip_badge", Store.str(u, "vip_head"));
        info.addProperty("title", up > 0 ? "Upgraded to " + Store.str(u, "vip_name") : "");
        info.addProperty("url", "{server}/app.php/vip/my_vip");
        info.add("share", Store.obj("title", "VIP", "text", "I reached " + Store.str(u, "vip_name"), "url", "{server}/app.php/vip/my_vip"));
        return info;
    }

    /** VIP points for a paid coin purchase: only a paid, not yet counted recharge order counts. */
    static Object callbackTaoDou(Req req) {
        JsonObject u = req.needUser();
        for (JsonObject o : req.store.where("orders", "user_id", Store.integer(u, "user_id"))) {
            if (Store.integer(o, "status") == 1 && !o.has("vip_counted") && "recharge".equals(Store.str(o, "kind"))) {
                o.addProperty("vip_counted", 1);
                return addVipPoints(req.store, u, (int) Math.round(Store.num(o, "money")), "Coin purchase");
            }
        }
        throw new Fail(BAD_INPUT, "No paid order");
    }

    // ---- unlock ----

    /** activity_status: 1 can unlock, 0 unlocked (free quota used), -1 nothing locked. */
    static int lockStatus(JsonObject u, int type) {
        if (Store.integer(u, "lock_balance") <= 0) return -1;
        if (type == 1 && (Store.integer(u, "free_unlocked") == 1 || Store.integer(u, "free_quota") <= 0)) return 0;
        return 1;
    }

    static Object lockWallet(Req req) {
        JsonObject u = req.needUser();
        int type = req.i("unlock_type", 1);
        JsonObject act = req.store.find("lock_activities", "unlock_type", type);
        if (act == null) throw new Fail(BAD_INPUT, "No such unlock activity");
        return Store.obj("lock_balance", Store.integer(u, "lock_balance"), "free_quota", Store.integer(u, "free_quota"),
                "activity_status", lockStatus(u, type), "activity_info", Store.clean(act));
    }

    static Object freeUnlock(Req req) {
        JsonObject u = req.needUser();
        if (lockStatus(u, 1) != 1) throw new Fail(UNLOCK_CHANGED, "Nothing to unlock");
        int n = Math.min(Store.integer(u, "free_quota"), Store.integer(u, "lock_balance"));
        u.addProperty("lock_balance", Store.integer(u, "lock_balance") - n);
        u.addProperty("free_unlocked", 1);
        addCoins(req.store, u, n, "Unlocked coins");
        return Reply.ok(Store.obj("unlock_coin", n), "Unlocked " + n + " coins");
    }

    /** A paid unlock: the order is made and stays unpaid (billing stand-in). */
    static Object tollUnlock(Req req) {
        JsonObject u = req.needUser();
        int coin = req.i("unlock_coin", 0);
        double fee = req.d("unlock_poundage", -1);
        JsonObject act = req.store.find("lock_activities", "unlock_type", 2);
        if (lockStatus(u, 2) != 1) throw new Fail(UNLOCK_CHANGED, "Nothing to unlock");
        if (coin < Store.integer(act, "coin_min") || coin > Store.integer(act, "coin_max")) {
            throw new Fail(BAD_INPUT, "Unlock between " + Store.integer(act, "coin_min") + " and " + Store.integer(act, "coin_max") + " coins");
        }
        if (coin > Store.integer(u, "lock_balance")) throw new Fail(BAD_INPUT, "More than your locked coins");
        double want = coin * Store.num(act, "unlock_per");
        if (Math.abs(fee - want) > 0.01) throw new Fail(BAD_INPUT, "Wrong fee");
        return PayRoutes.newOrder(req, u, "unlock", want, Store.obj("unlock_coin", coin));
    }

    /** After the pay screen: only a paid unlock order frees the coins (orders here stay unpaid). */
    static Object unlockPayCallback(Req req) {
        JsonObject u = req.needUser();
        JsonObject o = PayRoutes.order(req, u, req.p("pay_order_number"));
        if (Store.integer(o, "status") != 1) throw new Fail(BAD_INPUT, "The order is not paid");
        if (o.has("applied")) throw new Fail(UNLOCK_CHANGED, "Already unlocked");
        o.addProperty("applied", 1);
        int n = Math.min(Store.integer(o.getAsJsonObject("extra"), "unlock_coin"), Store.integer(u, "lock_balance"));
        u.addProperty("lock_balance", Store.integer(u, "lock_balance") - n);
        addCoins(req.store, u, n, "Unlocked coins");
        return Reply.ok(Store.obj("unlock_coin", n, "url", "", "share", Store.obj("title", "Unlock", "text", "Unlocked " + n + " coins")), "Unlocked");
    }

    // ---- link codes (send coins to a wallet) ----

    static Object countDown(Req req) {
        req.needUser();
        long open = Store.lng(req.store.object("coin_config"), "uplink_open_time");
        long left = Math.max(0, open - Store.now());
        return Store.obj("opening_time", open * 1000, "second", left * 1000);
    }

    static JsonObject linkCode(Req req) {
        String code = req.need("linkcode", "Please enter the link code");
        JsonObject c = req.store.find("link_codes", "linkcode", code);
        if (c == null) throw new Fail(BAD_INPUT, "No such link code");
        return c;
    }

    static Object linkCodeNum(Req req) {
        req.needUser();
        return Store.integer(linkCode(req), "num");
    }

    static Object upperChain(Req req) {
        JsonObject u = req.needUser();
        String address = req.need("address", "Please enter the wallet address");
        if (!address.matches("A[1-9A-HJ-NP-Za-km-z]{25,40}")) throw new Fail(BAD_INPUT, "Wrong wallet address");
        JsonObject code = linkCode(req);
        int amount = req.i("amount", 0);
        if (amount <= 0) throw new Fail(BAD_INPUT, "Please enter the amount");
        if (amount > Store.integer(code, "num")) throw new Fail(BAD_INPUT, "The link code allows at most " + Store.integer(code, "num") + " coins");
        PayRoutes.checkAppPayPassword(req.store, u, req.p("pay_password"));
        spendCoins(req.store, u, amount, "Sent to wallet");
        code.addProperty("num", Store.integer(code, "num") - amount);
        req.store.add("uplinks", Store.obj("user_id", Store.integer(u, "user_id"), "address", address, "amount", amount,
                "linkcode", Store.str(code, "linkcode"), "time", Store.now()));
        return Reply.ok(Store.obj("balance", Store.lng(u, "bgcc_balance")), "Sent");
    }

    // ---- wallet addresses ----

    static List<JsonObject> walletRows(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : req.store.where("wallets", "user_id", Store.integer(u, "user_id"))) out.add(Store.pick(w, "id", "name", "address"));
        return out;
    }

    static void checkWallet(Req req) {
        req.need("name", "Please enter a name");
        String address = req.need("address", "Please enter the wallet address");
        if (req.p("name").trim().length() > 20) throw new Fail(BAD_INPUT, "The name is too long");
        if (!address.matches("A[1-9A-HJ-NP-Za-km-z]{25,40}")) throw new Fail(BAD_INPUT, "Wrong wallet address");
    }

    static JsonObject ownWallet(Req req, JsonObject u) {
        JsonObject w = req.store.find("wallets", "id", req.i("id", 0));
        if (w == null || Store.integer(w, "user_id") != Store.integer(u, "user_id")) throw new Fail(BAD_INPUT, "No such wallet address");
        return w;
    }

    static Object walletAdd(Req req) {
        JsonObject u = req.needUser();
        checkWallet(req);
        JsonObject w = req.store.add("wallets", Store.obj("id", req.store.nextId("wallets", "id"), "user_id", Store.integer(u, "user_id"),
                "name", req.p("name").trim(), "address", req.p("address").trim()));
        return Reply.ok(Store.pick(w, "id", "name", "address"), "Added");
    }

    static Object walletEdit(Req req) {
        JsonObject u = req.needUser();
        JsonObject w = ownWallet(req, u);
        checkWallet(req);
        w.addProperty("name", req.p("name").trim());
        w.addProperty("address", req.p("address").trim());
        return Reply.ok(Store.pick(w, "id", "name", "address"), "Saved");
    }

    static Object walletDel(Req req) {
        JsonObject u = req.needUser();
        req.store.table("wallets").remove(ownWallet(req, u));
        return Reply.ok(null, "Deleted");
    }
}
