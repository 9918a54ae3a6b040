// Stand-in for the app's backend: notices and messages, the QR landing page, and small helpers of the game, headline, circle and red packet routes.
package com.pelnotia.stubserver;

import com.google.gson.JsonObject;
import com.pelnotia.stubserver.StubServer.Fail;
import com.pelnotia.stubserver.StubServer.Reply;
import com.pelnotia.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.pelnotia.stubserver.StubServer.BAD_INPUT;
import static com.pelnotia.stubserver.StubServer.route;

public class MiscRoutes {
    public static void register() {
        route("notice/lists", MiscRoutes::notices);
        // what a phone's camera opens for the app's QR codes (circle and red packet codes)
        route("/mobile.php", req -> Reply.html("Gamebox", "<p>Open this code with the scanner of the Gamebox app.</p>"));
    }

    /** Notices of a group (group_key, default "system") for everyone and for the signed-in user, newest first. */
    static Object notices(Req req) {
        JsonObject u = req.user();
        String group = req.p("group_key", "system");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : req.store.where("notices", "group_key", group)) {
            int to = Store.integer(n, "user_id");
            if (to == 0 || (u != null && to == uid(u))) out.add(Store.pick(n, "id", "icon", "title", "content", "time", "url"));
        }
        return req.page(out);
    }

    // ---- helpers of the area route files ----

    public static int uid(JsonObject u) {
        return Store.integer(u, "user_id");
    }

    /** A notice to one user (group "circle" shows in the circle messages, "system" in the message list). */
    public static void notice(Store s, int userId, String group, String title, String content) {
        s.addFirst("notices", Store.obj("id", s.nextId("notices", "id"), "user_id", userId, "group_key", group,
                "icon", "{server}/files/icon.png", "title", title, "content", content, "time", Store.date(Store.now()),
                "url", "", "_ts", System.currentTimeMillis()));
    }

    /** The requested page when the app sends a page param, else the whole list (lists the app loads at once). */
    public static <T> List<T> pageOrAll(Req req, List<T> all) {
        return req.has("page") || req.has("p") ? req.page(all) : all;
    }

    /** A copy sorted by a numeric key, largest first (stable, so ties keep table order). */
    public static List<JsonObject> byDesc(List<JsonObject> rows, String key) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingDouble((JsonObject r) -> -Store.num(r, key)));
        return out;
    }

    /** Real name, pay password set and enough coins (PayRoutes.checkCanPay), with the screen's own data on a short balance. */
    public static void canPay(JsonObject u, double coins, JsonObject shortData) {
        try {
            PayRoutes.checkCanPay(u, coins);
        } catch (Fail f) {
            if (f.code == CoinRoutes.NOT_ENOUGH) throw new Fail(f.code, f.getMessage(), shortData);
            throw f;
        }
    }

    /** Keeps a report of a post, comment or review. */
    public static Object report(Req req, String kind, int targetId) {
        JsonObject u = req.needUser();
        String reason = req.need("reason", "Please choose a reason");
        req.store.add("reports", Store.obj("kind", kind, "target_id", targetId, "user_id", uid(u), "reason", reason, "time", Store.now()));
        return Reply.ok(null, "Reported, thank you");
    }

    /** The id list of a param sent as "1,2,3" or as a JSON array. */
    public static List<String> items(String value) {
        List<String> out = new ArrayList<>();
        if (value == null) return out;
        for (String s : value.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static int len(String s) {
        return s.codePointCount(0, s.length());
    }

    static void need(boolean ok, String msg) {
        if (!ok) throw new Fail(BAD_INPUT, msg);
    }
}
