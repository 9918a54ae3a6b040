// Stand-in for the app's backend: game paths (areas, details, collect, reviews, tags, my games, downloads, search, game articles, game currency).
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

public class GameRoutes {
    public static void register() {
        route("GameArea/getGameRegion", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : req.store.table("regions")) out.add(Store.pick(r, "id", "title", "icon"));
            return out;
        });
        route("GameArea/getGameHomePage", GameRoutes::areaPage);
        route("game/get_game_detail", GameRoutes::detail);
        route("game/collect_game", GameRoutes::collect);
        route("game/my_collect_game", GameRoutes::myCollects);
        route("game/my_install_game", GameRoutes::installed);
        route("game/get_review", GameRoutes::reviews);
        route("game/review_game", GameRoutes::addReview);
        route("game/rate_review", GameRoutes::rateReview);
        route("game/accuse_review", req -> MiscRoutes.report(req, "review", review(req).get("id").getAsInt()));
        route("game/game_of_tag", req -> req.page(gameRows(req.store, hasTag(req.store, req.need("tag", "No tag")))));
        route("game/get_game_lists", GameRoutes::exchangeable);
        route("Game/get_game_lists_by_name", req -> req.page(gameRows(req.store, match(req.store, req.need("name", "Please enter a game name")))));
        route("down/down_count", GameRoutes::downCount);
        route("pay/bgcc_pay", GameRoutes::exchange);
        route("search", GameRoutes::search);
        route("search/getGameHotTagsList", GameRoutes::hot);
        route("search/genHotGameTags", req -> {
            if (tag(req.store, req.p("tag_name", "")) == null) throw new Fail(BAD_INPUT, "No such tag");
            return null;
        });
        route("article/show_game_article", GameRoutes::gameArticle);
        route("share/game", GameRoutes::sharePage);
    }

    // ---- rows ----

    public static JsonObject game(Req req, String key) {
        JsonObject g = req.store.find("games", "id", req.i(key, 0));
        if (g == null) throw new Fail(BAD_INPUT, "No such game");
        return g;
    }

    /** GameInfo fields of the games (server-only keys left out). */
    static List<JsonObject> gameRows(Store s, List<JsonObject> games) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : games) {
            JsonObject o = Store.clean(g);
            o.remove("region_id");
            o.remove("tag_ids");
            out.add(o);
        }
        return out;
    }

    static JsonObject tag(Store s, String name) {
        for (JsonObject t : s.table("tags")) if (Store.str(t, "tag_name").equalsIgnoreCase(name.trim())) return t;
        return null;
    }

    static List<JsonObject> hasTag(Store s, String tag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.table("games")) {
            for (JsonElement t : g.getAsJsonArray("game_tags")) {
                if (t.getAsString().equalsIgnoreCase(tag.trim())) {
                    out.add(g);
                    break;
                }
            }
        }
        return out;
    }

    /** Games whose name or a tag holds the word. */
    static List<JsonObject> match(Store s, String word) {
        String w = word.trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.table("games")) {
            if (Store.str(g, "game_name").toLowerCase().contains(w) || g.getAsJsonArray("game_tags").toString().toLowerCase().contains(w)) out.add(g);
        }
        return out;
    }

    static boolean collected(Store s, JsonObject u, int gameId) {
        return u != null && find(s, "game_collects", uid(u), "game_id", gameId) != null;
    }

    /** The row of a per-user table with user_id and key == id. */
    static JsonObject find(Store s, String table, int userId, String key, Object id) {
        for (JsonObject r : s.where(table, "user_id", userId)) if (Store.eq(r, key, id)) return r;
        return null;
    }

    // ---- areas and details ----

    static Object areaPage(Req req) {
        JsonObject r = req.store.find("regions", "id", req.i("region_id", 0));
        if (r == null) throw new Fail(BAD_INPUT, "No such game area");
        List<JsonObject> games = MiscRoutes.byDesc(req.store.where("games", "region_id", Store.integer(r, "id")), "dow_num");
        return Store.obj("game_list", req.page(gameRows(req.store, games)), "region_desc", Store.str(r, "desc"),
                "region_banner", r.has("banners") ? r.get("banners") : new JsonArray());
    }

    static Object detail(Req req) {
        JsonObject g = game(req, "game_id");
        JsonObject u = req.user();
        JsonObject o = gameRows(req.store, java.util.Collections.singletonList(g)).get(0);
        o.addProperty("is_collect", collected(req.store, u, Store.integer(g, "id")) ? 1 : 0);
        o.add("other_info", Store.array(java.util.Arrays.asList(Store.obj("l", "Version", "r", Store.str(g, "version")),
                Store.obj("l", "Size", "r", Store.str(g, "size")), Store.obj("l", "Developer", "r", Store.str(g, "from")))));
        o.addProperty("dev_name", Store.str(g, "from"));
        if (!o.has("welfare_list")) o.add("welfare_list", new JsonArray());
        List<JsonObject> circles = new ArrayList<>();
        for (JsonObject c : req.store.where("circles", "game_id", Store.integer(g, "id"))) circles.add(CircleRoutes.circleRow(req.store, c, u));
        o.add("hot_circles", Store.array(circles));
        return o;
    }

    /** status 1 collects, 0 cancels; either is fine when already so. */
    static Object collect(Req req) {
        JsonObject u = req.needUser();
        JsonObject g = game(req, "game_id");
        int status = req.i("status", 1);
        need(status == 0 || status == 1, "Wrong status");
        JsonObject row = find(req.store, "game_collects", uid(u), "game_id", Store.integer(g, "id"));
        if (status == 1 && row == null) {
            req.store.addFirst("game_collects", Store.obj("user_id", uid(u), "game_id", Store.integer(g, "id"), "time", Store.now()));
        } else if (status == 0 && row != null) {
            req.store.table("game_collects").remove(row);
        }
        return Reply.ok(Store.obj("is_collect", status), status == 1 ? "Collected" : "Collection cancelled");
    }

    static Object myCollects(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject c : req.store.where("game_collects", "user_id", uid(u))) {
            JsonObject g = req.store.find("games", "id", Store.integer(c, "game_id"));
            if (g != null) games.add(g);
        }
        return req.page(gameRows(req.store, games));
    }

    /** pcklists: the installed package names; answers the games among them (LocalAppInfo). */
    static Object installed(Req req) {
        List<String> packs = MiscRoutes.items(req.p("pcklists"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : req.store.table("games")) {
            if (packs.contains(Store.str(g, "pack_name"))) {
                out.add(Store.obj("pckname", Store.str(g, "pack_name"), "name", Store.str(g, "game_name"),
                        "icon", Store.str(g, "icon"), "game_score", Store.num(g, "game_score")));
            }
        }
        return out;
    }

    // ---- reviews ----

    static JsonObject review(Req req) {
        JsonObject r = req.store.find("game_reviews", "id", req.i("review_id", 0));
        if (r == null) throw new Fail(BAD_INPUT, "No such comment");
        return r;
    }

    static Object reviews(Req req) {
        JsonObject g = game(req, "game_id");
        JsonObject u = req.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : MiscRoutes.byDesc(req.store.where("game_reviews", "game_id", Store.integer(g, "id")), "create_time")) {
            JsonObject o = Store.clean(r);
            JsonObject author = req.store.userById(Store.integer(r, "user_id"));
            o.addProperty("nickname", author == null ? "" : Store.str(author, "nickname"));
            o.addProperty("head_img", author == null ? "" : Store.str(author, "head_img"));
            o.addProperty("rated_by", u != null && find(req.store, "review_rates", uid(u), "review_id", Store.integer(r, "id")) != null ? 1 : 0);
            out.add(o);
        }
        return req.page(out);
    }

    static Object addReview(Req req) {
        JsonObject u = req.needUser();
        JsonObject g = game(req, "game_id");
        String text = req.need("comment", "Please write a comment");
        int rating = req.i("rating", 0);
        need(rating >= 1 && rating <= 5, "Please rate the game with 1 to 5 stars");
        need(MiscRoutes.len(text) <= 200, "The comment is too long");
        JsonObject r = req.store.addFirst("game_reviews", Store.obj("id", req.store.nextId("game_reviews", "id"), "game_id", Store.integer(g, "id"),
                "user_id", uid(u), "text", text, "rating", rating, "rated_count", 0, "rated_by", 0, "create_time", Store.now()));
        return Reply.ok(Store.clean(r), "Comment sent");
    }

    /** A like of a comment, once per user. */
    static Object rateReview(Req req) {
        JsonObject u = req.needUser();
        JsonObject r = review(req);
        if (find(req.store, "review_rates", uid(u), "review_id", Store.integer(r, "id")) != null) throw new Fail(BAD_INPUT, "Already liked");
        req.store.add("review_rates", Store.obj("user_id", uid(u), "review_id", Store.integer(r, "id")));
        Store.addNum(r, "rated_count", 1);
        return Reply.ok(Store.obj("rated_count", Store.integer(r, "rated_count")), "Liked");
    }

    // ---- downloads and game currency ----

    static Object downCount(Req req) {
        JsonObject g = game(req, "game_id");
        Store.addNum(g, "dow_num", 1);
        return Store.obj("dow_num", Store.integer(g, "dow_num"));
    }

    /** ExchangeActivity: the games that take coins for their currency. */
    static Object exchangeable(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : req.store.where("games", "is_bgcc_game", 1)) {
            out.add(Store.obj("id", Store.str(g, "id"), "game_name", Store.str(g, "game_name"), "icon", Store.str(g, "icon")));
        }
        return out;
    }

    /** Spends pay_amount coins for 10 x pay_amount of the game's currency; "status": 1 on success. */
    static Object exchange(Req req) {
        JsonObject u = req.needUser();
        JsonObject g = game(req, "gameid");
        need(Store.integer(g, "is_bgcc_game") == 1, "This game does not take coins");
        int amount = req.i("pay_amount", 0);
        need(amount > 0, "Please choose an amount");
        CoinRoutes.spendCoins(req.store, u, amount, "Game currency of " + Store.str(g, "game_name"));
        JsonObject row = find(req.store, "game_currency", uid(u), "game_id", Store.integer(g, "id"));
        if (row == null) row = req.store.add("game_currency", Store.obj("user_id", uid(u), "game_id", Store.integer(g, "id"), "gold", 0));
        Store.addNum(row, "gold", amount * 10);
        return Reply.ok(Store.obj("gold", Store.integer(row, "gold"), "balance", Store.lng(u, "bgcc_balance")), "Exchanged")
                .with("status", 1);
    }

    // ---- search ----

    /** word, type 1 games, 2 circles, 3 headlines; page 1 counts the word for the hot words. */
    static Object search(Req req) {
        String word = req.need("word", "Please enter a keyword");
        int type = req.i("type", 1);
        Store s = req.store;
        if (req.page() == 1) {
            JsonObject w = null;
            for (JsonObject r : s.table("search_words")) if (Store.str(r, "word").equalsIgnoreCase(word)) w = r;
            if (w == null) w = s.add("search_words", Store.obj("word", word, "count", 0));
            Store.addNum(w, "count", 1);
        }
        String lw = word.toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        if (type == 1) {
            out = gameRows(s, match(s, word));
        } else if (type == 2) {
            for (JsonObject c : s.table("circles")) {
                if (Store.str(c, "name").toLowerCase().contains(lw) || Store.str(c, "number").equals(word)) out.add(CircleRoutes.circleRow(s, c, req.user()));
            }
        } else if (type == 3) {
            for (JsonObject a : s.table("articles")) if (Store.str(a, "article_title").toLowerCase().contains(lw)) out.add(TopLineRoutes.articleRow(s, a));
        } else {
            throw new Fail(BAD_INPUT, "Wrong search type");
        }
        return req.page(out);
    }

    static Object hot(Req req) {
        List<String> words = new ArrayList<>();
        for (JsonObject w : MiscRoutes.byDesc(req.store.table("search_words"), "count")) {
            if (words.size() < 8) words.add(Store.str(w, "word"));
        }
        List<JsonObject> tags = new ArrayList<>();
        for (JsonObject t : req.store.table("tags")) tags.add(Store.pick(t, "id", "tag_name"));
        return Store.obj("hot_word", words, "hot_tags", tags);
    }

    // ---- pages ----

    /** ArticleDetailActivity: a headline article about a game (cover, game_info, url). */
    static Object gameArticle(Req req) {
        JsonObject a = req.store.find("articles", "id", req.i("id", 0));
        if (a == null || Store.integer(a, "game_id") == 0) throw new Fail(BAD_INPUT, "No such article");
        JsonObject g = req.store.find("games", "id", Store.integer(a, "game_id"));
        return Store.obj("cover", Store.str(a, "article_cover_image"), "url", Store.str(a, "url"),
                "game_info", g == null ? null : gameRows(req.store, java.util.Collections.singletonList(g)).get(0));
    }

    /** The game's share_url: share/game/id/101 */
    static Object sharePage(Req req) {
        JsonObject g = game(req, "id");
        return Reply.html(MiscRoutes.esc(Store.str(g, "game_name")), "<p>" + MiscRoutes.esc(Store.str(g, "introduction"))
                + "</p><p><a href=\"" + Store.str(g, "down_url").replace("{server}", req.baseUrl) + "\">Download</a></p>");
    }
}
