// Stand-in for the app's backend: pay paths (orders that stay unpaid, pay password, limits, balance, coupons, diamond VIP, loans).
package com.pelnotia.stubserver;

import com.google.gson.JsonObject;
import com.pelnotia.stubserver.StubServer.Fail;
import com.pelnotia.stubserver.StubServer.Reply;
import com.pelnotia.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.pelnotia.stubserver.StubServer.BAD_INPUT;
import static com.pelnotia.stubserver.StubServer.route;

public class PayRoutes {
    public static final int WRONG_PAY_PASSWORD = 2057;
    public static final int PAY_PASSWORD_LOCKED = 2058;
    public static final int NO_PAY_PASSWORD = 2061;
    public static final int NO_REAL_NAME = 2062;
    static final int MAX_TRIES = 5;
    /** Coupon type whose "discount" is the percent paid (the diamond VIP coupons). */
    static final int DISCOUNT_COUPON = 2;

    public static void register() {
        route("Pay/recharge", PayRoutes::recharge);
        route("pay/check", PayRoutes::sdkPayCheck);
        route("pay/payCheck", PayRoutes::payCheck);
        route("user/pay_limit", req -> payLimit(req.store, req.needUser()));
        route("user/balance", req -> {
            JsonObject u = req.needUser();
            return Store.obj("balance", Store.lng(u, "bgcc_balance"), "money", Store.str(u, "balance"));
        });
        route("user/set_pay_password", PayRoutes::setPayPassword);
        route("user/check_pay_password", req -> {
            checkAppPayPassword(req.store, req.needUser(), req.p("pay_password"));
            return null;
        });
        route("user/modify_pay_password", PayRoutes::modifyPayPassword);
        route("user/check_myself", PayRoutes::checkMyself);
        route("user/forget_pay_password", PayRoutes::forgetPayPassword);
        route("coupon/lists", PayRoutes::payCoupons);
        route("coupon/coupon_list", PayRoutes::couponCenter);
        route("coupon/coupon_status", PayRoutes::myCoupons);
        route("DiaVip/list", PayRoutes::diaVipList);
        route("DiaVip/buy", PayRoutes::diaVipBuy);
        route("dia_vip/getLoanHomepage", PayRoutes::loanHome);
        route("dia_vip/loan", PayRoutes::loan);
        route("dia_vip/getLoanAndRedeemRecord", req -> page20(req, loanRecords(req, req.needUser())));
        route("dia_vip/getRedeemHomepageV2", PayRoutes::redeemHome);
        route("dia_vip/redeem", PayRoutes::redeem);
        // web pages of the VIP screens
        route("vip/my_vip", PayRoutes::myVipPage);
        route("Vip/vip_set", req -> Reply.html("VIP grades", gradesHtml(req.store)));
        route("dia_vip/instructions", req -> Reply.html("Diamond VIP instructions", "<p>Pick a tier, pay, and enjoy its rights.</p>"));
        route("dia_vip/introductions", req -> Reply.html("Diamond VIP", "<p>Higher limits, cheaper red packets, more mineral power.</p>"));
    }

    // ---- orders (billing stand-in: every order stays unpaid) ----

    /**
     * Makes an unpaid order and returns what the pay screens read: out_trade_no, orderInfo (Base64,
     * for the Alipay stand-in) and the WeChat fields. Nothing here ever marks an order paid.
     */
    public static Reply newOrder(Req req, JsonObject u, String kind, double money, JsonObject extra) {
        if (money <= 0) throw new Fail(BAD_INPUT, "Wrong amount");
        int payWay = req.i("pay_way", 1);
        if (payWay != 1 && payWay != 2) throw new Fail(BAD_INPUT, "Wrong pay way");
        String no = "SO" + Store.now() + req.store.hex(3);
        req.store.add("orders", Store.obj("out_trade_no", no, "user_id", Store.integer(u, "user_id"), "kind", kind,
                "money", Math.round(money * 100) / 100.0, "pay_way", payWay, "status", 0, "extra", extra, "create_time", Store.now()));
        String info = "out_trade_no=" + no + "&total_amount=" + Store.money(money) + "&subject=" + kind;
        StubServer.log("order " + no + " (" + kind + ", " + Store.money(money) + ") made, unpaid");
        return Reply.ok(Store.obj("out_trade_no", no, "orderInfo", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)),
                "appid", "stub-app", "partnerid", "stub-partner", "prepayid", "prepay" + no, "noncestr", req.store.hex(8),
                "timestamp", String.valueOf(Store.now()), "package", "Sign=WXPay", "sign", req.store.hex(16),
                "money", Store.money(money), "pay_status", 0), "Order made, waiting for payment");
    }

    /** The user's order by number, or Fail. */
    public static JsonObject order(Req req, JsonObject u, String no) {
        JsonObject o = no == null ? null : req.store.find("orders", "out_trade_no", no);
        if (o == null || Store.integer(o, "user_id") != Store.integer(u, "user_id")) throw new Fail(BAD_INPUT, "No such order");
        return o;
    }

    /** pay_amount coins (good_info type 4 buy coins at the coin rate; type 1 recharge, 1 yuan a coin as RechargeActivity shows). */
    static Object recharge(Req req) {
        JsonObject u = req.needUser();
        double coins = req.d("pay_amount", 0);
        JsonObject c = req.store.object("coin_config");
        if (coins <= 0) throw new Fail(BAD_INPUT, "Please choose an amount");
        if (coins > Store.integer(c, "maxnum")) throw new Fail(BAD_INPUT, "At most " + Store.integer(c, "maxnum") + " coins");
        JsonObject extra = Store.obj("coins", coins, "good_info", req.p("good_info", ""), "title", req.p("title", ""),
                "coupon_id", req.i("coupon_id", 0));
        boolean buyCoin = req.p("good_info", "").replace(" ", "").contains("\"type\":\"4\"");
        return newOrder(req, u, "recharge", coins * (buyCoin ? Store.num(c, "rate") : 1), extra);
    }

    // ---- pay password ----

    /** Wrong: 2057 (tries left in msg); the fifth wrong try locks (2058) until the password is reset; not set: 2061. */
    public static void checkPayPassword(Store s, JsonObject u, String password) {
        if (Store.integer(u, "paypass_set") != 1 || Store.str(u, "_pay_password").isEmpty()) {
            throw new Fail(NO_PAY_PASSWORD, "Please set a pay password first");
        }
        int fails = Store.integer(u, "_pay_fails");
        if (fails >= MAX_TRIES) throw new Fail(PAY_PASSWORD_LOCKED, "Too many wrong pay passwords; please reset it");
        if (password == null || !password.equals(Store.str(u, "_pay_password"))) {
            fails++;
            u.addProperty("_pay_fails", fails);
            if (fails >= MAX_TRIES) throw new Fail(PAY_PASSWORD_LOCKED, "Too many wrong pay passwords; please reset it");
            throw new Fail(WRONG_PAY_PASSWORD, "Wrong pay password, " + (MAX_TRIES - fails) + " tries left");
        }
        u.addProperty("_pay_fails", 0);
    }

    /**
     * The pay password as the app's own screens read the codes (UpLinkActivity, ModifyPayPasswordActivity,
     * RewardDialog retry on 2058; the red packet and create-circle screens close on 2058/2059): wrong 2058,
     * locked 2059. The game SDK's CoinPayActivity reads 2057 wrong and 2059 locked (SdkRoutes).
     */
    public static void checkAppPayPassword(Store s, JsonObject u, String password) {
        try {
            checkPayPassword(s, u, password);
        } catch (Fail f) {
            if (f.code == WRONG_PAY_PASSWORD) throw new Fail(2058, f.getMessage());
            if (f.code == PAY_PASSWORD_LOCKED) throw new Fail(2059, f.getMessage());
            throw f;
        }
    }

    /** The rows of the requested page for the lists that send only `page` and take pages of 20. */
    static <T> List<T> page20(Req req, List<T> all) {
        if (!req.has("row") && !req.has("rows") && !req.has("limit") && !req.has("page_size")) req.params.put("row", "20");
        return req.page(all);
    }

    /** Before a coin payment: real name (2062), pay password set (2061), enough coins (2064). */
    public static void checkCanPay(JsonObject u, double coins) {
        if (Store.integer(u, "age_status") != 2) throw new Fail(NO_REAL_NAME, "Please verify your real name first");
        if (Store.integer(u, "paypass_set") != 1) throw new Fail(NO_PAY_PASSWORD, "Please set a pay password first");
        if (CoinRoutes.coins(u) + 1e-9 < coins) {
            throw new Fail(CoinRoutes.NOT_ENOUGH, "Not enough coins", CoinRoutes.fmt(CoinRoutes.coins(u)));
        }
    }

    static String newPassword(Req req, String key) {
        String p = req.need(key, "Please enter the pay password");
        if (!p.matches("\\d{6}")) throw new Fail(BAD_INPUT, "The pay password is 6 digits");
        return p;
    }

    static Object setPayPassword(Req req) {
        JsonObject u = req.needUser();
        if (Store.integer(u, "paypass_set") == 1) throw new Fail(BAD_INPUT, "The pay password is already set");
        u.addProperty("_pay_password", newPassword(req, "pay_password"));
        u.addProperty("paypass_set", 1);
        u.addProperty("_pay_fails", 0);
        return Reply.ok(AccountRoutes.userInfo(u), "Pay password set");
    }

    static Object modifyPayPassword(Req req) {
        JsonObject u = req.needUser();
        checkAppPayPassword(req.store, u, req.p("pay_password"));
        String p = newPassword(req, "new_pay_password");
        if (p.equals(req.p("pay_password"))) throw new Fail(BAD_INPUT, "The new pay password is the same as the old one");
        u.addProperty("_pay_password", p);
        return Reply.ok(AccountRoutes.userInfo(u), "Pay password changed");
    }

    /** The code sent by user/send_msg type 4, and the ID number of the account. */
    static void checkSelf(Req req, JsonObject u) {
        String phone = Store.str(u, "phone");
        AccountRoutes.code(req, phone);
        String id = req.need("idcard", "Please enter the ID card number");
        if (Store.str(u, "idcard").isEmpty() || !Store.str(u, "idcard").equalsIgnoreCase(id)) {
            throw new Fail(BAD_INPUT, "The ID card number does not match the account");
        }
    }

    static Object checkMyself(Req req) {
        JsonObject u = req.needUser();
        checkSelf(req, u);
        return null;
    }

    static Object forgetPayPassword(Req req) {
        JsonObject u = req.needUser();
        checkSelf(req, u);
        u.addProperty("_pay_password", newPassword(req, "pay_password"));
        u.addProperty("paypass_set", 1);
        u.addProperty("_pay_fails", 0);
        req.store.useCode(Store.str(u, "phone"));
        return Reply.ok(AccountRoutes.userInfo(u), "Pay password reset");
    }

    /** RewardDialog's first step: can this user pay `amount` coins (2062 / 2061 / 2064 with data = balance). */
    static Object payCheck(Req req) {
        JsonObject u = req.needUser();
        double amount = req.d("amount", 0);
        if (amount <= 0) throw new Fail(BAD_INPUT, "Wrong amount");
        checkCanPay(u, amount);
        return Store.obj("balance", CoinRoutes.fmt(CoinRoutes.coins(u)));
    }

    // ---- limits ----

    /** Month / day limits by VIP grade (data.json "pay_limits"), with what was used so far. */
    public static JsonObject payLimit(Store s, JsonObject u) {
        JsonObject lim = null;
        for (JsonObject l : s.table("pay_limits")) {
            if (Store.integer(l, "vip_grade") <= Store.integer(u, "vip_grade")) lim = l;
        }
        String month = Store.today().substring(0, 7);
        double rUsed = 0;
        for (JsonObject p : s.where("red_packets", "sender_user_id", Store.integer(u, "user_id"))) {
            if (Store.date(Store.lng(p, "create_time")).startsWith(month)) rUsed += Store.num(p, "amount");
        }
        double gUsed = 0;
        for (JsonObject p : s.where("sdk_pays", "user_id", Store.integer(u, "user_id"))) {
            if (Store.date(Store.lng(p, "time")).startsWith(Store.today())) gUsed += Store.num(p, "coins");
        }
        int rMonth = Store.integer(lim, "r_month_limit");
        int gDay = Store.integer(lim, "g_day_limit");
        return Store.obj("r_single_limit", Store.integer(lim, "r_single_limit"), "r_month_limit", rMonth,
                "r_used", (int) rUsed, "r_unused", Math.max(0, rMonth - (int) rUsed),
                "authentic_type", Store.integer(u, "age_status") == 2 ? 1 : 0,
                "g_day_limit", gDay, "g_used", gUsed, "g_unused", Math.max(0, gDay - gUsed));
    }

    // ---- coupons ----

    static List<JsonObject> ownCoupons(Req req, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject uc : req.store.where("user_coupons", "user_id", Store.integer(u, "user_id"))) {
            JsonObject c = req.store.find("coupons", "id", Store.integer(uc, "coupon_id"));
            if (c == null) continue;
            JsonObject o = Store.clean(c);
            o.addProperty("id", Store.integer(uc, "id"));
            o.addProperty("coupon_id", Store.integer(c, "id"));
            o.addProperty("used", Store.integer(uc, "status"));
            out.add(o);
        }
        return out;
    }

    /**
     * The pay screen's coupons for pay_amount (hundredths of a yuan): status 1 usable, 0 not, and
     * need_pay the yuan left to pay with the coupon.
     */
    static Object payCoupons(Req req) {
        JsonObject u = req.needUser();
        double yuan = req.d("pay_amount", 0) / 100.0;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : ownCoupons(req, u)) {
            if (Store.integer(c, "used") != 0) continue;
            // need_pay goes out as what is left to pay with the coupon; the seed's is the minimum spend
            boolean ok = Store.num(c, "need_pay") <= yuan;
            c.addProperty("status", ok ? 1 : 0);
            c.addProperty("status_text", ok ? "Usable" : "Needs " + Store.str(c, "need_pay"));
            c.addProperty("need_pay", Math.max(0, yuan - Store.num(c, "coupon_value")));
            out.add(c);
        }
        return out;
    }

    /** SelPayTypeFragment's check before a game payment: rate, coupons; the payment itself is unpaid. */
    static Object sdkPayCheck(Req req) {
        JsonObject u = req.needUser();
        double yuan = req.d("pay_amount", 0) / 100.0;
        if (yuan <= 0) throw new Fail(BAD_INPUT, "Wrong amount");
        int count = 0, usable = 0;
        for (JsonObject c : ownCoupons(req, u)) {
            if (Store.integer(c, "used") != 0) continue;
            count++;
            if (Store.num(c, "need_pay") <= yuan) usable++;
        }
        JsonObject game = req.has("game_id") ? req.store.find("games", "id", req.p("game_id")) : null;
        return Store.obj("rate", Store.num(req.store.object("coin_config"), "sdk_rate"), "coupon_count", count,
                "usable_coupon", usable, "status_text", usable > 0 ? usable + " coupons usable" : "No usable coupon",
                "is_bgcc_coin", game == null ? 1 : Store.integer(game, "is_bgcc_game"), "pay_status", 0);
    }

    /** The coupon center (type: coupon type, 0 all): status_text tells whether the user has it. */
    static Object couponCenter(Req req) {
        JsonObject u = req.user();
        int type = req.i("type", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : req.store.table("coupons")) {
            if (type != 0 && Store.integer(c, "type") != type) continue;
            JsonObject o = Store.clean(c);
            boolean owned = false;
            if (u != null) {
                for (JsonObject uc : req.store.where("user_coupons", "user_id", Store.integer(u, "user_id"))) {
                    if (Store.integer(uc, "coupon_id") == Store.integer(c, "id")) owned = true;
                }
            }
            o.addProperty("status", owned ? 1 : 0);
            o.addProperty("status_text", owned ? "Received" : "Available");
            out.add(o);
        }
        return page20(req, out);
    }

    /** My coupons by coupon_status as MyCouponActivity's tabs send it: 1 unused, 2 used, 3 overdue (past the end of `between`). */
    static Object myCoupons(Req req) {
        JsonObject u = req.needUser();
        int status = req.i("coupon_status", 1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : ownCoupons(req, u)) {
            String between = Store.str(c, "between");
            String end = between.substring(between.lastIndexOf('~') + 1).trim();
            boolean overdue = !end.isEmpty() && end.compareTo(Store.today()) < 0;
            int s = Store.integer(c, "used") != 0 ? 2 : overdue ? 3 : 1;
            if (s != status) continue;
            c.addProperty("status", s);
            c.addProperty("status_text", s == 1 ? "Unused" : s == 2 ? "Used" : "Overdue");
            out.add(c);
        }
        return page20(req, out);
    }

    // ---- diamond VIP ----

    static Object diaVipList(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> tiers = new ArrayList<>();
        for (JsonObject t : req.store.table("vip_tiers")) {
            JsonObject o = Store.clean(t);
            long last = 0;
            for (JsonObject d : req.store.where("dia_vips", "user_id", Store.integer(u, "user_id"))) {
                if (Store.integer(d, "dia_vip_id") == Store.integer(t, "id")) last = Math.max(last, Store.lng(d, "start_time"));
            }
            o.addProperty("last_time", last);
            tiers.add(o);
        }
        // DVipActivity's coupons take a percentage off the tier price: discount coupons (type 2), whose
        // "discount" is the percent still paid (80 = 20% off)
        List<JsonObject> discounts = new ArrayList<>();
        for (JsonObject c : ownCoupons(req, u)) {
            if (Store.integer(c, "used") == 0 && Store.integer(c, "type") == DISCOUNT_COUPON) {
                discounts.add(Store.obj("id", Store.integer(c, "id"), "title", Store.str(c, "title"), "discount", Store.integer(c, "discount")));
            }
        }
        return Store.obj("dia_vip_list", tiers, "discount_list", discounts);
    }

    static Object diaVipBuy(Req req) {
        JsonObject u = req.needUser();
        JsonObject tier = req.store.find("vip_tiers", "id", req.i("dia_vip_id", 0));
        if (tier == null) throw new Fail(BAD_INPUT, "No such diamond VIP");
        double price = Store.num(tier, "price");
        int discountId = req.i("discount_id", 0);
        if (discountId > 0) {
            JsonObject coupon = null;
            for (JsonObject c : ownCoupons(req, u)) {
                if (Store.integer(c, "id") == discountId && Store.integer(c, "used") == 0 && Store.integer(c, "type") == DISCOUNT_COUPON) coupon = c;
            }
            if (coupon == null) throw new Fail(BAD_INPUT, "This coupon cannot be used");
            price = price * Store.integer(coupon, "discount") / 100;
        }
        return newOrder(req, u, "dia_vip", price, Store.obj("dia_vip_id", Store.integer(tier, "id"), "discount_id", discountId));
    }

    /** Active diamond VIP pledges of the user (data.json "dia_vips"). */
    static List<JsonObject> pledges(Req req, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : req.store.where("dia_vips", "user_id", Store.integer(u, "user_id"))) {
            if (Store.lng(d, "expires_in") > Store.now()) out.add(d);
        }
        return out;
    }

    static Object loanHome(Req req) {
        JsonObject u = req.needUser();
        int quota = 0;
        long end = 0;
        for (JsonObject d : pledges(req, u)) {
            quota += Store.integer(d, "loan_quota") - Store.integer(d, "loan_sum");
            end = Math.max(end, Store.lng(d, "expires_in"));
        }
        return Store.obj("loan_quota", quota, "wechat_authorized", 0,
                "surplus_day", end == 0 ? "" : String.valueOf((end - Store.now()) / 86400),
                "loan_intro", Store.str(req.store.object("coin_config"), "loan_intro"));
    }

    /** A loan is paid out to the WeChat account, which needs WeChat authorisation: refused here. */
    static Object loan(Req req) {
        JsonObject u = req.needUser();
        int amount = req.i("loan_amount", 0);
        if (pledges(req, u).isEmpty()) throw new Fail(BAD_INPUT, "No diamond VIP to borrow against");
        if (amount <= 0) throw new Fail(BAD_INPUT, "Wrong amount");
        throw new Fail(AccountRoutes.THIRD_PARTY_REFUSED, "Please authorise WeChat first; WeChat is not available");
    }

    static List<JsonObject> loanRecords(Req req, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : req.store.where("loan_records", "user_id", Store.integer(u, "user_id"))) out.add(Store.clean(r));
        return out;
    }

    static Object redeemHome(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject d : pledges(req, u)) {
            JsonObject tier = req.store.find("vip_tiers", "id", Store.integer(d, "dia_vip_id"));
            records.add(Store.obj("loan_sum", Store.integer(d, "loan_sum"), "redeem_sum", Store.integer(d, "redeem_sum"),
                    "redeem_quota", Store.integer(d, "loan_sum") - Store.integer(d, "redeem_sum"),
                    "dia_vip_expires", Store.date(Store.lng(d, "expires_in")), "expires_in", Store.lng(d, "expires_in"),
                    "vip_level", tier == null ? "" : Store.str(tier, "dia_vip_name")));
        }
        List<JsonObject> redeemed = new ArrayList<>();
        for (JsonObject r : loanRecords(req, u)) if (!Store.str(r, "redeem_amount").isEmpty()) redeemed.add(r);
        return Store.obj("vip_record", records, "redeem_record", page20(req, redeemed));
    }

    /** Paying a loan back is billing: an unpaid order. */
    static Object redeem(Req req) {
        JsonObject u = req.needUser();
        int amount = req.i("redeem_amount", 0);
        JsonObject pledge = null;
        for (JsonObject d : pledges(req, u)) if (Store.lng(d, "expires_in") == req.l("expires_in", -1)) pledge = d;
        if (pledge == null) throw new Fail(BAD_INPUT, "No such pledge");
        int quota = Store.integer(pledge, "loan_sum") - Store.integer(pledge, "redeem_sum");
        if (amount <= 0 || amount > quota) throw new Fail(BAD_INPUT, "You can redeem at most " + quota);
        return newOrder(req, u, "redeem", amount, Store.obj("expires_in", Store.lng(pledge, "expires_in"), "redeem_amount", amount));
    }

    static String gradesHtml(Store s) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonObject g : s.table("vip_grades")) {
            sb.append("<li>").append(Store.str(g, "name")).append(": from ").append(Store.integer(g, "min")).append(" points</li>");
        }
        return sb.append("</ul>").toString();
    }

    static Object myVipPage(Req req) {
        JsonObject u = req.user();
        String who = u == null ? "<p>Sign in to see your VIP grade.</p>"
                : "<p>" + Store.str(u, "nickname") + ": " + Store.str(u, "vip_name") + ", " + Store.integer(u, "vip_point") + " points</p>";
        return Reply.html("My VIP", who + gradesHtml(req.store));
    }
}
