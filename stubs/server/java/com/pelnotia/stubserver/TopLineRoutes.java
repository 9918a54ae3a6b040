// Stand-in for the app's backend: headline paths (channels and subscriptions, article lists, banners, collections, rewards, comment reports, the article page).
package com.pelnotia.stubserver;

import com.google.gson.JsonObject;
import com.pelnotia.stubserver.StubServer.Fail;
import com.pelnotia.stubserver.StubServer.Reply;
import com.pelnotia.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

import static com.pelnotia.stubserver.MiscRoutes.esc;
import static com.pelnotia.stubserver.MiscRoutes.need;
import static com.pelnotia.stubserver.MiscRoutes.uid;
import static com.pelnotia.stubserver.StubServer.BAD_INPUT;
import static com.pelnotia.stubserver.StubServer.route;

public class TopLineRoutes {
    public static void register() {
        route("headline/getTypes", TopLineRoutes::types);
        route("headline/getUserTypes", TopLineRoutes::saveTypes);
        route("headline/getArticleList", req -> {
            JsonObject ch = req.store.find("channels", "id", req.i("cateId", 0));
            if (ch == null) throw new Fail(BAD_INPUT, "No such channel");
            return req.page(articleRows(req.store, req.store.where("articles", "type_id", Store.integer(ch, "id"))));
        });
        route("headline/recommandArticle", req -> req.page(articleRows(req.store, req.store.where("articles", "recommend", 1))));
        route("headline/getCoverImage", req -> req.store.table("headline_banners"));
        route("headline/get_headline_collection", TopLineRoutes::collection);
        route("headline/collect", TopLineRoutes::collect);
        route("headline/getRewardCoin", req -> req.store.table("reward_coins"));
        route("headline/rewardCoin", TopLineRoutes::reward);
        route("headline/commentReport", req -> {
            int id = req.i("commentId", 0);
            if (req.store.find("headline_comments", "id", id) == null) throw new Fail(BAD_INPUT, "No such comment");
            return MiscRoutes.report(req, "headline_comment", id);
        });
        route("headline/show", TopLineRoutes::page);
    }

    /** TopLineInfo of an article; review_count is its number of comments, imageCount its layout's (else its covers'). */
    public static JsonObject articleRow(Store s, JsonObject a) {
        JsonObject o = Store.clean(a);
        o.addProperty("review_count", s.where("headline_comments", "article_id", Store.integer(a, "id")).size());
        if (!a.has("imageCount")) {
            o.addProperty("imageCount", Store.str(a, "article_cover_image").isEmpty() ? 0 : Store.str(a, "article_cover_image").split(",").length);
        }
        return o;
    }

    /** Newest first. */
    static List<JsonObject> articleRows(Store s, List<JsonObject> articles) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles) out.add(articleRow(s, a));
        out.sort((x, y) -> Store.str(y, "article_create_time").compareTo(Store.str(x, "article_create_time")));
        return out;
    }

    static JsonObject article(Req req, String key) {
        JsonObject a = req.store.find("articles", "id", req.i(key, 0));
        if (a == null) throw new Fail(BAD_INPUT, "No such article");
        return a;
    }

    // ---- channels ----

    /** allTypes: every channel; userId: the user's channels (saved, else those with status 1). */
    static Object types(Req req) {
        JsonObject u = req.user();
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> mine = new ArrayList<>();
        JsonObject saved = u == null ? null : req.store.find("user_channels", "user_id", uid(u));
        List<String> ids = saved == null ? null : MiscRoutes.items(Store.str(saved, "ids"));
        for (JsonObject c : req.store.table("channels")) all.add(Store.pick(c, "id", "name", "sorts", "status"));
        all.sort((x, y) -> Store.integer(x, "sorts") - Store.integer(y, "sorts"));
        for (JsonObject c : all) {
            if (ids == null ? Store.integer(c, "status") == 1 : ids.contains(Store.str(c, "id"))) mine.add(c);
        }
        if (ids != null) mine.sort((x, y) -> ids.indexOf(Store.str(x, "id")) - ids.indexOf(Store.str(y, "id")));
        return Store.obj("allTypes", all, "userId", mine);
    }

    /** userTypes: "3,1,2", the subscribed channels in the user's order. */
    static Object saveTypes(Req req) {
        JsonObject u = req.needUser();
        List<String> ids = MiscRoutes.items(req.need("userTypes", "Please choose a channel"));
        for (String id : ids) need(req.store.find("channels", "id", id) != null, "No such channel: " + id);
        JsonObject saved = req.store.find("user_channels", "user_id", uid(u));
        if (saved == null) saved = req.store.add("user_channels", Store.obj("user_id", uid(u)));
        saved.addProperty("ids", String.join(",", ids));
        return Reply.ok(null, "Saved");
    }

    // ---- collections ----

    static JsonObject collectRow(Store s, JsonObject u, int articleId) {
        return u == null ? null : GameRoutes.find(s, "headline_collects", uid(u), "article_id", articleId);
    }

    static Object collection(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : req.store.where("headline_collects", "user_id", uid(u))) {
            JsonObject a = req.store.find("articles", "id", Store.integer(c, "article_id"));
            if (a != null) out.add(articleRow(req.store, a));
        }
        return req.page(out);
    }

    /** The article page's collect link (headline/collect/id/201): toggles, then shows the page again. */
    static Object collect(Req req) {
        JsonObject a = article(req, "id");
        JsonObject u = req.user();
        if (u == null) return Reply.html("Collect", "<p>Please sign in first.</p><p><a href=\"javascript:gamebox.gotoLogin()\">Sign in</a></p>");
        JsonObject row = collectRow(req.store, u, Store.integer(a, "id"));
        if (row == null) req.store.addFirst("headline_collects", Store.obj("user_id", uid(u), "article_id", Store.integer(a, "id"), "time", Store.now()));
        else req.store.table("headline_collects").remove(row);
        return page(req);
    }

    // ---- rewards ----

    /** amount coins from the signed-in user, after the pay password (wrong: 2058, which RewardDialog retries); 2064 carries data.balance. */
    static Object reward(Req req) {
        JsonObject u = req.needUser();
        double amount = req.d("amount", 0);
        need(amount > 0, "Please enter the amount");
        MiscRoutes.canPay(u, amount, Store.obj("balance", CoinRoutes.fmt(CoinRoutes.coins(u))));
        PayRoutes.checkAppPayPassword(req.store, u, req.p("pay_password"));
        CoinRoutes.spendCoins(req.store, u, amount, "Headline reward");
        req.store.add("headline_rewards", Store.obj("user_id", uid(u), "amount", amount, "time", Store.now()));
        return Reply.ok(Store.obj("balance", Store.lng(u, "bgcc_balance")), "Thank you for the reward");
    }

    // ---- the article page (TopLineDetailActivity's web view; the app's JS bridge is "gamebox") ----

    static Object page(Req req) {
        JsonObject a = article(req, "id");
        int id = Store.integer(a, "id");
        String token = req.p("token", "");
        boolean collected = collectRow(req.store, req.user(), id) != null;
        StringBuilder b = new StringBuilder();
        b.append("<p>").append(esc(Store.str(a, "article_author"))).append(" · ").append(esc(Store.str(a, "article_come")))
                .append(" · ").append(esc(Store.str(a, "article_create_time"))).append("</p>");
        b.append(Store.str(a, "article_content"));
        if (Store.integer(a, "game_id") > 0) b.append("<p><a href=\"javascript:gamebox.seegame(").append(Store.integer(a, "game_id")).append(")\">See the game</a></p>");
        b.append("<p><a href=\"javascript:gamebox.reward()\">Reward</a> · <a href=\"javascript:gamebox.shareArticle()\">Share</a> · ")
                .append("<a href=\"").append(req.baseUrl).append("/app.php/headline/collect/id/").append(id).append("?token=").append(esc(token)).append("\">")
                .append(collected ? "Collected (cancel)" : "Collect").append("</a></p><h4>Comments</h4>");
        for (JsonObject c : req.store.where("headline_comments", "article_id", id)) {
            JsonObject author = req.store.userById(Store.integer(c, "user_id"));
            String name = author == null ? "" : Store.str(author, "nickname");
            b.append("<p><b>").append(esc(name)).append("</b> ").append(esc(Store.str(c, "content")))
                    .append(" <a href=\"javascript:gamebox.headline_report(").append(Store.integer(c, "id")).append(",'")
                    .append(esc(name).replace("'", "")).append("','").append(esc(Store.str(c, "content")).replace("'", "")).append("')\">Report</a></p>");
        }
        return Reply.html(esc(Store.str(a, "article_title")), b.toString().replace("{server}", req.baseUrl));
    }
}
