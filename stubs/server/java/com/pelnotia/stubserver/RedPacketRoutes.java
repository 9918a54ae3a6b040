// Stand-in for the app's backend: red packet paths (send to an account or to circle members, open, details, takers, records).
package com.pelnotia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnotia.stubserver.StubServer.Fail;
import com.pelnotia.stubserver.StubServer.Reply;
import com.pelnotia.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

import static com.pelnotia.stubserver.MiscRoutes.need;
import static com.pelnotia.stubserver.MiscRoutes.uid;
import static com.pelnotia.stubserver.StubServer.BAD_INPUT;
import static com.pelnotia.stubserver.StubServer.route;

public class RedPacketRoutes {
    /** The packet is past its 24 hours (DismantlRedEnvelopeActivity marks it expired). */
    static final int EXPIRED = 2075;
    static final long LIFE = 24 * 3600;

    public static void register() {
        route("red_packet/send_check", req -> {
            JsonObject u = req.needUser();
            return Store.obj("fee", CoinRoutes.fmt(plan(req, u).fee), "balance", CoinRoutes.fmt(CoinRoutes.coins(u)));
        });
        route("red_packet/send", RedPacketRoutes::send);
        route("red_packet/wait_open_lists", req -> Store.obj("red_packet_list", req.page(waiting(req))));
        route("red_packet/wait_open_count", req -> Store.obj("total_count", waiting(req).size()));
        route("red_packet/open", RedPacketRoutes::open);
        route("red_packet/detail", RedPacketRoutes::detail);
        route("red_packet/take_lists", RedPacketRoutes::takeList);
        route("RedPacket/record", RedPacketRoutes::record);
    }

    // ---- sending ----

    /** What a send would do, after every check but the pay password. */
    static class Plan {
        double amount, fee;
        int shares, type, from;
        JsonObject circle;
        List<Integer> recipients = new ArrayList<>();
    }

    /**
     * One account (user_number) or, with multi=1, a circle (circle_id): the chosen members (user_ids,
     * from 1) or a post anyone in the circle may open (number shares, from 2); type 1 equal, 2 luck.
     */
    static Plan plan(Req req, JsonObject u) {
        Store s = req.store;
        Plan p = new Plan();
        p.amount = req.d("amount", 0);
        need(p.amount >= 1 && p.amount == Math.floor(p.amount), "Please enter a whole number of coins");
        if (req.i("multi", 0) != 1) {
            JsonObject to = s.find("users", "user_number", req.need("user_number", "Please enter the account number"));
            need(to != null, "No such account");
            need(to != u, "You cannot send a red packet to yourself");
            p.recipients.add(uid(to));
            p.shares = 1;
            p.type = 1;
        } else {
            p.circle = CircleRoutes.circle(req, "circle_id");
            int cid = Store.integer(p.circle, "id");
            need(CircleRoutes.member(s, cid, uid(u)) != null, "You are not in this circle");
            p.type = req.i("type", 2);
            need(p.type == 1 || p.type == 2, "Wrong red packet type");
            if (req.has("user_ids")) {
                for (String id : MiscRoutes.items(req.p("user_ids"))) {
                    int to = Integer.parseInt(id);
                    need(CircleRoutes.member(s, cid, to) != null, "A chosen user is not in the circle");
                    need(to != uid(u), "You cannot send a red packet to yourself");
                    if (!p.recipients.contains(to)) p.recipients.add(to);
                }
                p.shares = p.recipients.size();
                p.from = 1;
            } else {
                p.shares = req.i("number", 0);
                p.from = 2;
            }
            need(p.shares >= 1 && p.shares <= 100, "Choose 1 to 100 shares");
            need(p.amount * 100 >= p.shares, "Each share needs at least 0.01 coins");
        }
        JsonObject lim = PayRoutes.payLimit(s, u);
        need(p.amount <= Store.integer(lim, "r_single_limit"), "At most " + Store.integer(lim, "r_single_limit") + " coins in one red packet");
        need(p.amount <= Store.integer(lim, "r_unused"), "Only " + Store.integer(lim, "r_unused") + " coins are left of this month's red packet limit");
        p.fee = Math.round(p.amount * Store.num(s.object("red_packet_config"), "fee_rate") * 100) / 100.0;
        MiscRoutes.canPay(u, p.amount + p.fee, Store.obj("fee", CoinRoutes.fmt(p.fee), "balance", CoinRoutes.fmt(CoinRoutes.coins(u))));
        return p;
    }

    /** The amount in shares of at least 0.01: equal (the last takes the rest) or random for luck packets. */
    static JsonArray split(Store s, double amount, int n, boolean luck) {
        long left = Math.round(amount * 100);
        JsonArray out = new JsonArray();
        for (int i = 0; i < n - 1; i++) {
            int rest = n - i;
            long give = luck ? 1 + s.randomInt((int) Math.min(left - (rest - 1), Math.max(1, 2 * left / rest))) : left / rest;
            out.add(give / 100.0);
            left -= give;
        }
        out.add(left / 100.0);
        return out;
    }

    static Object send(Req req) {
        JsonObject u = req.needUser();
        Plan p = plan(req, u);
        String message = req.p("message", "").trim();
        need(MiscRoutes.len(message) <= 50, "The message has at most 50 characters");
        Store s = req.store;
        PayRoutes.checkPayPassword(s, u, req.p("pay_password"));
        CoinRoutes.spendCoins(s, u, p.amount + p.fee, "Sent a red packet");
        String no = "RP" + Store.now() + s.hex(2);
        JsonObject to = p.circle == null ? s.userById(p.recipients.get(0)) : null;
        JsonArray recipients = new JsonArray();
        for (int id : p.recipients) recipients.add(id);
        s.addFirst("red_packets", Store.obj("no", no, "sender_user_id", uid(u), "recipient_user_id", to == null ? 0 : uid(to),
                "circle_id", p.circle == null ? 0 : Store.integer(p.circle, "id"), "packet_type", p.type, "amount", CoinRoutes.fmt(p.amount),
                "fee", p.fee, "remark", to != null ? "To " + Store.str(to, "nickname") : "In " + Store.str(p.circle, "name"),
                "message", message, "status", 0, "total", p.shares, "create_time", Store.now(), "expire_time", Store.now() + LIFE,
                "from", p.from, "recipients", recipients, "shares", split(s, p.amount, p.shares, p.type == 2)));
        if (p.from == 2) CircleRoutes.addPost(s, Store.integer(p.circle, "id"), u, 2, message, new ArrayList<>(), no);
        return Reply.ok(Store.obj("no", no, "balance", Store.lng(u, "bgcc_balance"), "status", 0), "Red packet sent");
    }

    // ---- packets ----

    static JsonObject packet(Req req) {
        JsonObject p = req.store.find("red_packets", "no", req.need("no", "No red packet"));
        if (p == null) throw new Fail(BAD_INPUT, "No such red packet");
        return p;
    }

    static JsonArray shares(JsonObject p) {
        return p.has("shares") ? p.getAsJsonArray("shares") : new JsonArray();
    }

    /** True past the packet's time; the first time, the coins not taken go back to the sender. */
    static boolean expired(Store s, JsonObject p) {
        if (Store.now() <= Store.lng(p, "expire_time")) return false;
        if (!p.has("refunded")) {
            double back = 0;
            for (JsonElement e : shares(p)) back += e.getAsDouble();
            p.add("shares", new JsonArray());
            p.addProperty("refunded", back);
            JsonObject sender = s.userById(Store.integer(p, "sender_user_id"));
            if (back > 0 && sender != null) CoinRoutes.addCoins(s, sender, back, "Red packet returned");
        }
        return true;
    }

    /** A recipient of an account or member packet, or anyone in the circle of a circle post packet. */
    static boolean mayOpen(Store s, JsonObject p, JsonObject u) {
        if (Store.integer(p, "from") == 2) return CircleRoutes.member(s, Store.integer(p, "circle_id"), uid(u)) != null;
        if (!p.has("recipients")) return Store.integer(p, "recipient_user_id") == uid(u);
        for (JsonElement e : p.getAsJsonArray("recipients")) if (e.getAsInt() == uid(u)) return true;
        return false;
    }

    static JsonObject taken(Store s, JsonObject p, JsonObject u) {
        return GameRoutes.find(s, "red_packet_takes", uid(u), "no", Store.str(p, "no"));
    }

    /** DismantlRedPacketInfo (sender, circle, message) with the given amount. */
    static JsonObject packetRow(Store s, JsonObject p, String amount) {
        JsonObject from = s.userById(Store.integer(p, "sender_user_id"));
        JsonObject c = s.find("circles", "id", Store.integer(p, "circle_id"));
        JsonObject o = Store.obj("no", Store.str(p, "no"), "packet_type", Store.integer(p, "packet_type"), "message", Store.str(p, "message"),
                "remark", Store.str(p, "remark"), "amount", amount, "send_time", Store.date(Store.lng(p, "create_time")),
                "circle_name", c == null ? "" : Store.str(c, "name"), "circle_number", c == null ? "" : Store.str(c, "number"));
        for (String[] k : new String[][]{{"icon", "head_img"}, {"name", "nickname"}, {"number", "user_number"}, {"nickname", "nickname"}, {"user_number", "user_number"}}) {
            o.addProperty(k[0], from == null ? "" : Store.str(from, k[1]));
        }
        return o;
    }

    /** Packets the user may open and has not: not expired, not empty, newest first (circle post packets open from the post). */
    static List<JsonObject> waiting(Req req) {
        JsonObject u = req.needUser();
        Store s = req.store;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : MiscRoutes.byDesc(s.table("red_packets"), "create_time")) {
            if (Store.integer(p, "from") != 2 && mayOpen(s, p, u) && taken(s, p, u) == null && !expired(s, p) && shares(p).size() > 0) {
                out.add(packetRow(s, p, Store.str(p, "amount")));
            }
        }
        return out;
    }

    static Object open(Req req) {
        JsonObject u = req.needUser();
        JsonObject p = packet(req);
        Store s = req.store;
        need(mayOpen(s, p, u), "This red packet is not for you");
        need(taken(s, p, u) == null, "You already opened this red packet");
        if (expired(s, p)) throw new Fail(EXPIRED, "This red packet has expired");
        need(shares(p).size() > 0, "All of this red packet is taken");
        double got = shares(p).remove(0).getAsDouble();
        if (shares(p).size() == 0) p.addProperty("status", 1);
        JsonObject from = s.userById(Store.integer(p, "sender_user_id"));
        CoinRoutes.addCoins(s, u, got, "Red packet from " + (from == null ? "" : Store.str(from, "nickname")));
        s.add("red_packet_takes", Store.obj("no", Store.str(p, "no"), "user_id", uid(u), "amount", got, "time", Store.now()));
        return Reply.ok(packetRow(s, p, CoinRoutes.fmt(got)), "You got " + CoinRoutes.fmt(got) + " coins");
    }

    /** RedPacketDetailInfo for the sender or a possible taker: got / status (empty) / overtime flags, what this user got. */
    static Object detail(Req req) {
        JsonObject u = req.needUser();
        JsonObject p = packet(req);
        Store s = req.store;
        need(Store.integer(p, "sender_user_id") == uid(u) || mayOpen(s, p, u), "This red packet is not for you");
        boolean over = expired(s, p);
        JsonObject take = taken(s, p, u);
        List<JsonObject> takes = s.where("red_packet_takes", "no", Store.str(p, "no"));
        double sum = 0;
        for (JsonObject t : takes) sum += Store.num(t, "amount");
        String text = "Opened " + takes.size() + "/" + Store.integer(p, "total") + ", " + CoinRoutes.fmt(sum) + " of " + Store.str(p, "amount") + " coins";
        if (Store.num(p, "refunded") > 0) text += "; expired, " + CoinRoutes.fmt(Store.num(p, "refunded")) + " coins returned";
        JsonObject o = packetRow(s, p, take == null ? "0" : CoinRoutes.fmt(Store.num(take, "amount")));
        o.addProperty("status_text", text);
        o.addProperty("got", take == null ? "0" : "1");
        o.addProperty("status", !over && shares(p).size() == 0 ? "1" : "0");
        o.addProperty("overtime", over ? "1" : "0");
        return o;
    }

    /** RedPacketTakeInfo; max marks the best share of a finished luck packet. */
    static Object takeList(Req req) {
        JsonObject u = req.needUser();
        JsonObject p = packet(req);
        Store s = req.store;
        need(Store.integer(p, "sender_user_id") == uid(u) || mayOpen(s, p, u), "This red packet is not for you");
        List<JsonObject> takes = s.where("red_packet_takes", "no", Store.str(p, "no"));
        JsonObject best = Store.integer(p, "packet_type") == 2 && shares(p).size() == 0 && !takes.isEmpty() ? MiscRoutes.byDesc(takes, "amount").get(0) : null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : takes) {
            JsonObject who = s.userById(Store.integer(t, "user_id"));
            out.add(Store.obj("name", who == null ? "" : Store.str(who, "nickname"), "number", who == null ? "" : Store.str(who, "user_number"),
                    "icon", who == null ? "" : Store.str(who, "head_img"), "time", Store.date(Store.lng(t, "time")),
                    "amount", CoinRoutes.fmt(Store.num(t, "amount")), "max", t == best ? 1 : 0));
        }
        return req.page(out);
    }

    /** type 1 sent, 2 received: the count, the total and the page of records. */
    static Object record(Req req) {
        JsonObject u = req.needUser();
        Store s = req.store;
        boolean sent = req.i("type", 1) == 1;
        List<JsonObject> items = new ArrayList<>();
        double total = 0;
        if (sent) {
            for (JsonObject p : MiscRoutes.byDesc(s.where("red_packets", "sender_user_id", uid(u)), "create_time")) {
                expired(s, p);
                JsonObject to = s.userById(Store.integer(p, "recipient_user_id"));
                JsonObject c = s.find("circles", "id", Store.integer(p, "circle_id"));
                int opened = s.where("red_packet_takes", "no", Store.str(p, "no")).size();
                String desc = Store.num(p, "refunded") > 0 ? "Expired, <font color=\"#ff833b\">" + CoinRoutes.fmt(Store.num(p, "refunded")) + "</font> coins returned"
                        : "Opened <font color=\"#ff833b\">" + opened + "/" + Store.integer(p, "total") + "</font>";
                items.add(item(s, p, Store.str(p, "amount"), Store.str(p, "remark"),
                        to != null ? Store.str(to, "head_img") : c != null ? Store.str(c, "icon") : "", desc, Store.lng(p, "create_time")));
                total += Store.num(p, "amount");
            }
        } else {
            for (JsonObject t : MiscRoutes.byDesc(s.where("red_packet_takes", "user_id", uid(u)), "time")) {
                JsonObject p = s.find("red_packets", "no", Store.str(t, "no"));
                if (p == null) continue;
                JsonObject from = s.userById(Store.integer(p, "sender_user_id"));
                items.add(item(s, p, CoinRoutes.fmt(Store.num(t, "amount")), "From " + (from == null ? "" : Store.str(from, "nickname")),
                        from == null ? "" : Store.str(from, "head_img"), "", Store.lng(t, "time")));
                total += Store.num(t, "amount");
            }
        }
        for (int i = 0; i < items.size(); i++) items.get(i).addProperty("id", i + 1);
        return Store.obj("red_pkt_num", items.size(), "red_pkt_total_amount", CoinRoutes.fmt(total), "data", req.page(items));
    }

    static JsonObject item(Store s, JsonObject p, String amount, String remark, String head, String desc, long time) {
        return Store.obj("sender_user_id", Store.str(p, "sender_user_id"), "recipient_user_id", Store.str(p, "recipient_user_id"),
                "amount", amount, "remark", remark, "red_packet_no", Store.str(p, "no"), "head_img", head,
                "packet_type", Store.integer(p, "packet_type"), "create_time_str", Store.date(time), "create_time", String.valueOf(time), "desc", desc);
    }
}
