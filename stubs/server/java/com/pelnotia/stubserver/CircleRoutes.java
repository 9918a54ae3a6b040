// Stand-in for the app's backend: circle paths (circles, applications, members, posts with photos, comments, replies, likes, circle messages).
package com.pelnotia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotia.stubserver.StubServer.Fail;
import com.pelnotia.stubserver.StubServer.Reply;
import com.pelnotia.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

import static com.pelnotia.stubserver.MiscRoutes.need;
import static com.pelnotia.stubserver.MiscRoutes.uid;
import static com.pelnotia.stubserver.StubServer.BAD_INPUT;
import static com.pelnotia.stubserver.StubServer.route;

public class CircleRoutes {
    /** A post or comment that is gone (the detail screens show their "deleted" tip on it). */
    static final int GONE = 201;
    static final int APPLIED = 2081;
    static final int JOINED = 2084;
    static final int FULL = 2085;

    public static void register() {
        route("circle/lists", CircleRoutes::lists);
        route("circle/info", CircleRoutes::info);
        route("circle/banner", req -> req.store.table("circle_banners"));
        route("circle/check_power", CircleRoutes::checkPower);
        route("circle/create_check", req -> Store.obj("amount", CoinRoutes.fmt(createCheck(req, req.needUser()))));
        route("circle/create_circle", CircleRoutes::create);
        route("circle/edit_info", CircleRoutes::edit);
        route("circle/dismiss", CircleRoutes::dismiss);
        route("circle/circle_rule", req -> Reply.html("Circle rules", "<p>" + MiscRoutes.esc(Store.str(req.store.object("circle_config"), "rule")) + "</p>"));
        route("circle_apply/apply", CircleRoutes::apply);
        route("circle_apply/lists", CircleRoutes::applyLists);
        route("circle_apply/agree", req -> decide(req, 2));
        route("circle_apply/reject", req -> decide(req, 3));
        route("circle_apply/cancel", CircleRoutes::cancelApply);
        route("circle_member/lists", CircleRoutes::members);
        route("circle_member/quit", CircleRoutes::quit);
        route("circle_member/kick", CircleRoutes::kick);
        route("CirclePublish/upload", CircleRoutes::upload);
        route("CirclePublish/publish", CircleRoutes::publish);
        route("CirclePublish/getCirclePublish", CircleRoutes::circlePosts);
        route("CirclePublish/getQzPublish", CircleRoutes::myCirclesPosts);
        route("CirclePublish/getHomePage", CircleRoutes::userPosts);
        route("CirclePublish/getHomePageInfo", req -> {
            JsonObject o = Store.publicUser(user(req, "uid"));
            o.addProperty("number", Store.str(o, "user_number"));
            return o;
        });
        route("CirclePublish/getMyQzList", req -> circleRows(req.store, joined(req.store, uid(user(req, "uid"))), req.needUser()));
        route("CirclePublish/getPublishDetail", CircleRoutes::postDetail);
        route("CirclePublish/delMyPublish", CircleRoutes::deletePost);
        route("CirclePublish/accuse", req -> MiscRoutes.report(req, "post", Store.integer(post(req, "publish_id"), "id")));
        route("CirclePublish/like", CircleRoutes::like);
        route("CirclePublish/getLikeList", CircleRoutes::likeList);
        route("CirclePublish/comment", CircleRoutes::comment);
        route("CirclePublish/reply", CircleRoutes::reply);
        route("CirclePublish/delComment", CircleRoutes::deleteComment);
        route("CirclePublish/getCommentList", CircleRoutes::commentList);
        route("CirclePublish/getCommentInfo", req -> commentRow(req.store, comment(req, "review_id"), req.user()));
        route("CirclePublish/getReplyList", CircleRoutes::replyList);
        route("CirclePublish/getCircleLikeMsg", CircleRoutes::likeMessages);
        route("CirclePublish/getCircleCmtMsg", CircleRoutes::commentMessages);
        route("CirclePublish/getCircleNewMsgNum", CircleRoutes::newMessages);
    }

    static long ms() {
        return System.currentTimeMillis();
    }

    // ---- circles ----

    static JsonObject circle(Req req, String key) {
        JsonObject c = req.store.find("circles", "id", req.i(key, 0));
        if (c == null) throw new Fail(BAD_INPUT, "No such circle");
        return c;
    }

    static JsonObject user(Req req, String key) {
        JsonObject u = req.has(key) ? req.store.userById(req.i(key, 0)) : req.needUser();
        if (u == null) throw new Fail(BAD_INPUT, "No such user");
        return u;
    }

    public static JsonObject member(Store s, int circleId, int userId) {
        for (JsonObject m : s.where("circle_members", "circle_id", circleId)) if (Store.integer(m, "user_id") == userId) return m;
        return null;
    }

    static boolean isMaster(Store s, JsonObject c, JsonObject u) {
        return u != null && Store.integer(c, "master_id") == uid(u);
    }

    static List<JsonObject> joined(Store s, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.where("circle_members", "user_id", userId)) {
            JsonObject c = s.find("circles", "id", Store.integer(m, "circle_id"));
            if (c != null) out.add(c);
        }
        return out;
    }

    static JsonObject pendingApply(Store s, int circleId, int userId) {
        for (JsonObject a : s.where("circle_applies", "circle_id", circleId)) {
            if (Store.integer(a, "user_id") == userId && Store.integer(a, "status") == 1) return a;
        }
        return null;
    }

    /** CircleInfo / CircleDetailInfo of a circle for the user u (may be null). */
    public static JsonObject circleRow(Store s, JsonObject c, JsonObject u) {
        JsonObject o = Store.clean(c);
        int id = Store.integer(c, "id");
        boolean in = u != null && member(s, id, uid(u)) != null;
        o.addProperty("people_number", s.where("circle_members", "circle_id", id).size());
        o.addProperty("post_number", s.where("posts", "circle_id", id).size());
        o.addProperty("is_joined", in ? 1 : 0);
        o.addProperty("have_joined", in ? 1 : 0);
        o.addProperty("apply_status", in ? 2 : u != null && pendingApply(s, id, uid(u)) != null ? 1 : 0);
        o.addProperty("master", isMaster(s, c, u) ? 1 : 0);
        o.addProperty("url", "{server}/mobile.php?type=0&circle_id=" + id);
        return o;
    }

    static List<JsonObject> circleRows(Store s, List<JsonObject> circles, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : circles) out.add(circleRow(s, c, u));
        return out;
    }

    /** type 0 all (orderby time / people / post, top circles first), 1 the circles of uid, 4 the user's recent visits. */
    static Object lists(Req req) {
        JsonObject u = req.user();
        int type = req.i("type", 0);
        if (type == 0) {
            String order = req.p("orderby", "time");
            String key = "people".equals(order) ? "people_number" : "post".equals(order) ? "post_number" : "id";
            List<JsonObject> rows = MiscRoutes.byDesc(MiscRoutes.byDesc(circleRows(req.store, req.store.table("circles"), u), key), "top");
            return req.page(rows);
        }
        if (type == 1) return MiscRoutes.pageOrAll(req, circleRows(req.store, joined(req.store, uid(user(req, "uid"))), u));
        need(type == 4, "Wrong list type");
        // a guest has visited nothing (the circle tab asks for this list signed in or not)
        JsonObject me = req.user();
        if (me == null) return new ArrayList<>();
        List<JsonObject> circles = new ArrayList<>();
        for (JsonObject v : MiscRoutes.byDesc(req.store.where("circle_visits", "user_id", uid(me)), "_ts")) {
            JsonObject c = req.store.find("circles", "id", Store.integer(v, "circle_id"));
            if (c != null) circles.add(c);
        }
        return MiscRoutes.pageOrAll(req, circleRows(req.store, circles, me));
    }

    static Object info(Req req) {
        JsonObject c = circle(req, "id");
        JsonObject u = req.user();
        if (u != null) {
            JsonObject v = GameRoutes.find(req.store, "circle_visits", uid(u), "circle_id", Store.integer(c, "id"));
            if (v == null) v = req.store.add("circle_visits", Store.obj("user_id", uid(u), "circle_id", Store.integer(c, "id")));
            v.addProperty("_ts", ms());
        }
        return circleRow(req.store, c, u);
    }

    // ---- create, edit, dismiss ----

    static Object checkPower(Req req) {
        JsonObject u = req.needUser();
        int min = Store.integer(req.store.object("circle_config"), "min_power");
        if (Store.integer(u, "power") < min) throw new Fail(BAD_INPUT, "Creating a circle needs " + min + " mineral power");
        return Store.obj("power", Store.integer(u, "power"));
    }

    /** Checks the form; returns the coins the circle costs (free for the first circles a user runs). */
    static double createCheck(Req req, JsonObject u) {
        checkPower(req);
        String name = req.need("name", "Please enter the circle name");
        String intro = req.need("intro", "Please enter the circle intro");
        checkName(req.store, name, 0);
        need(MiscRoutes.len(intro) <= 100, "The intro has at most 100 characters");
        icon(req, u);
        JsonObject cfg = req.store.object("circle_config");
        int own = 0;
        for (JsonObject c : req.store.where("circles", "master_id", uid(u))) if (Store.integer(c, "official") == 0) own++;
        double amount = own < Store.integer(cfg, "free_circles") ? 0 : Store.num(cfg, "create_amount");
        if (amount > 0) MiscRoutes.canPay(u, amount, Store.obj("amount", CoinRoutes.fmt(amount), "balance", CoinRoutes.fmt(CoinRoutes.coins(u))));
        return amount;
    }

    static void checkName(Store s, String name, int selfId) {
        need(MiscRoutes.len(name) >= 2 && MiscRoutes.len(name) <= 12, "The circle name has 2 to 12 characters");
        for (JsonObject c : s.table("circles")) {
            need(!Store.str(c, "name").equalsIgnoreCase(name) || Store.integer(c, "id") == selfId, "This circle name is taken");
        }
    }

    /** The uploaded picture of the param icon (an id from CirclePublish/upload). */
    static String icon(Req req, JsonObject u) {
        JsonObject img = req.store.find("post_imgs", "id", req.i("icon", 0));
        if (img == null || Store.integer(img, "user_id") != uid(u)) throw new Fail(BAD_INPUT, "Please upload the circle picture");
        return Store.str(img, "url");
    }

    static Object create(Req req) {
        JsonObject u = req.needUser();
        double amount = createCheck(req, u);
        if (amount > 0) {
            PayRoutes.checkPayPassword(req.store, u, req.p("pay_password"));
            CoinRoutes.spendCoins(req.store, u, amount, "Created a circle");
        }
        Store s = req.store;
        int id = s.nextId("circles", "id");
        String number = String.valueOf(600000 + id);
        JsonObject c = s.add("circles", Store.obj("id", id, "number", number, "circle_number", number, "name", req.p("name").trim(),
                "intro", req.p("intro").trim(), "notice", "", "icon", icon(req, u), "official", 0, "verify", 0, "top", 0,
                "visible", req.i("visible", 1) == 1 ? 1 : 0, "master_id", uid(u), "game_id", 0, "create_time", Store.now()));
        s.add("circle_members", Store.obj("circle_id", id, "user_id", uid(u), "master", 1));
        return Reply.ok(circleRow(s, c, u), "Circle created");
    }

    static JsonObject ownCircle(Req req, JsonObject u, String key) {
        JsonObject c = circle(req, key);
        if (!isMaster(req.store, c, u)) throw new Fail(BAD_INPUT, "Only the circle's master can do this");
        return c;
    }

    /** Any of name, intro, visible (1 all, 0 members only) and icon. */
    static Object edit(Req req) {
        JsonObject u = req.needUser();
        JsonObject c = ownCircle(req, u, "id");
        need(req.has("name") || req.has("intro") || req.has("visible") || req.has("icon"), "Nothing to change");
        if (req.has("name")) checkName(req.store, req.p("name").trim(), Store.integer(c, "id"));
        if (req.has("intro")) need(MiscRoutes.len(req.p("intro").trim()) <= 100, "The intro has at most 100 characters");
        String icon = req.has("icon") ? icon(req, u) : null;
        if (req.has("name")) c.addProperty("name", req.p("name").trim());
        if (req.has("intro")) c.addProperty("intro", req.p("intro").trim());
        if (req.has("visible")) c.addProperty("visible", req.i("visible", 1) == 1 ? 1 : 0);
        if (icon != null) c.addProperty("icon", icon);
        return Reply.ok(circleRow(req.store, c, u), "Saved");
    }

    static Object dismiss(Req req) {
        JsonObject u = req.needUser();
        JsonObject c = ownCircle(req, u, "id");
        need(Store.integer(c, "official") == 0, "An official circle cannot be dissolved");
        Store s = req.store;
        int id = Store.integer(c, "id");
        for (JsonObject m : s.where("circle_members", "circle_id", id)) {
            if (Store.integer(m, "user_id") != uid(u)) MiscRoutes.notice(s, Store.integer(m, "user_id"), "circle", "Circle dissolved",
                    "The circle " + Store.str(c, "name") + " was dissolved by its master.");
        }
        s.table("circles").remove(c);
        s.table("circle_members").removeIf(m -> Store.integer(m, "circle_id") == id);
        s.table("circle_applies").removeIf(a -> Store.integer(a, "circle_id") == id);
        for (JsonObject p : s.where("posts", "circle_id", id)) removePost(s, p);
        return Reply.ok(null, "Circle dissolved");
    }

    // ---- applications and members ----

    /** Joins an open circle at once; a circle with verify 1 gets an application for its master. */
    static Object apply(Req req) {
        JsonObject u = req.needUser();
        JsonObject c = circle(req, "circle_id");
        Store s = req.store;
        int id = Store.integer(c, "id");
        if (member(s, id, uid(u)) != null) throw new Fail(JOINED, "You are already in this circle");
        if (pendingApply(s, id, uid(u)) != null) throw new Fail(APPLIED, "You already applied, please wait for the master");
        if (s.where("circle_members", "circle_id", id).size() >= Store.integer(s.object("circle_config"), "max_members")) {
            throw new Fail(FULL, "This circle is full");
        }
        if (Store.integer(c, "verify") == 1) {
            s.addFirst("circle_applies", Store.obj("id", s.nextId("circle_applies", "id"), "circle_id", id, "user_id", uid(u),
                    "status", 1, "time", Store.date(Store.now()), "_ts", ms()));
            MiscRoutes.notice(s, Store.integer(c, "master_id"), "circle", "New application",
                    Store.str(u, "nickname") + " applies to join " + Store.str(c, "name") + ".");
            return Reply.ok(Store.obj("apply_status", 1), "Application sent");
        }
        s.add("circle_members", Store.obj("circle_id", id, "user_id", uid(u), "master", 0));
        return Reply.ok(Store.obj("apply_status", 2), "Joined the circle");
    }

    /** The user's own applications (self 1) and those to the circles the user runs (self 0), newest first. */
    static Object applyLists(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : req.store.table("circle_applies")) {
            JsonObject c = req.store.find("circles", "id", Store.integer(a, "circle_id"));
            JsonObject who = req.store.userById(Store.integer(a, "user_id"));
            if (c == null || who == null) continue;
            boolean mine = Store.integer(a, "user_id") == uid(u);
            if (!mine && !isMaster(req.store, c, u)) continue;
            String circleName = MiscRoutes.esc(Store.str(c, "name"));
            out.add(Store.obj("id", Store.integer(a, "id"), "status", Store.integer(a, "status"), "time", Store.str(a, "time"), "self", mine ? 1 : 0,
                    "icon", Store.str(mine ? c : who, mine ? "icon" : "head_img"), "name", Store.str(mine ? c : who, mine ? "name" : "nickname"),
                    "number", mine ? Store.str(c, "number") : Store.str(who, "user_number"),
                    "remark", mine ? "You applied to join <b>" + circleName + "</b>" : "Applies to join <b>" + circleName + "</b>"));
        }
        return MiscRoutes.pageOrAll(req, out);
    }

    static JsonObject application(Req req) {
        JsonObject a = req.store.find("circle_applies", "id", req.i("apply_id", 0));
        if (a == null) throw new Fail(BAD_INPUT, "No such application");
        return a;
    }

    /** The master agrees (2) or refuses (3) a pending application. */
    static Object decide(Req req, int status) {
        JsonObject u = req.needUser();
        JsonObject a = application(req);
        Store s = req.store;
        JsonObject c = s.find("circles", "id", Store.integer(a, "circle_id"));
        if (c == null || !isMaster(s, c, u)) throw new Fail(BAD_INPUT, "Only the circle's master can do this");
        need(Store.integer(a, "status") == 1, "This application was already handled");
        int who = Store.integer(a, "user_id");
        if (status == 2 && member(s, Store.integer(c, "id"), who) == null) {
            if (s.where("circle_members", "circle_id", Store.integer(c, "id")).size() >= Store.integer(s.object("circle_config"), "max_members")) {
                throw new Fail(FULL, "This circle is full");
            }
            s.add("circle_members", Store.obj("circle_id", Store.integer(c, "id"), "user_id", who, "master", 0));
        }
        a.addProperty("status", status);
        MiscRoutes.notice(s, who, "circle", status == 2 ? "Application passed" : "Application refused",
                "Your application to join " + Store.str(c, "name") + (status == 2 ? " passed." : " was refused."));
        return Reply.ok(Store.obj("status", status), status == 2 ? "Agreed" : "Refused");
    }

    static Object cancelApply(Req req) {
        JsonObject u = req.needUser();
        JsonObject a = application(req);
        need(Store.integer(a, "user_id") == uid(u), "No such application");
        need(Store.integer(a, "status") == 1, "This application was already handled");
        req.store.table("circle_applies").remove(a);
        return Reply.ok(null, "Application withdrawn");
    }

    /** CircleMemberInfo of a circle: the master first. */
    static Object members(Req req) {
        JsonObject u = req.needUser();
        JsonObject c = circle(req, "circle_id");
        int id = Store.integer(c, "id");
        need(Store.integer(c, "visible") == 1 || member(req.store, id, uid(u)) != null, "Join the circle to see its members");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : MiscRoutes.byDesc(req.store.where("circle_members", "circle_id", id), "master")) {
            JsonObject who = req.store.userById(Store.integer(m, "user_id"));
            if (who != null) out.add(Store.obj("user_id", uid(who), "nickname", Store.str(who, "nickname"),
                    "head_img", Store.str(who, "head_img"), "master", Store.integer(m, "master")));
        }
        return MiscRoutes.pageOrAll(req, out);
    }

    static Object quit(Req req) {
        JsonObject u = req.needUser();
        JsonObject c = circle(req, "circle_id");
        JsonObject m = member(req.store, Store.integer(c, "id"), uid(u));
        need(m != null, "You are not in this circle");
        need(!isMaster(req.store, c, u), "The master cannot quit; dissolve the circle instead");
        req.store.table("circle_members").remove(m);
        return Reply.ok(null, "Quit the circle");
    }

    static Object kick(Req req) {
        JsonObject u = req.needUser();
        JsonObject c = ownCircle(req, u, "circle_id");
        int who = req.i("uid", 0);
        JsonObject m = member(req.store, Store.integer(c, "id"), who);
        need(m != null, "This user is not in the circle");
        need(who != uid(u), "The master cannot remove itself");
        req.store.table("circle_members").remove(m);
        MiscRoutes.notice(req.store, who, "circle", "Removed from a circle", "You were removed from " + Store.str(c, "name") + ".");
        return Reply.ok(null, "Removed");
    }

    // ---- photos and posts ----

    /** Multipart: the picture in field post_img (any file field is taken); data.post_img is the PostImgInfo. */
    static Object upload(Req req) {
        JsonObject u = req.needUser();
        byte[] img = req.files.isEmpty() ? null : req.files.containsKey("post_img") ? req.files.get("post_img") : req.files.values().iterator().next();
        if (img == null || img.length == 0) throw new Fail(BAD_INPUT, "No picture");
        String name = req.fileNames.getOrDefault("post_img", "x.png").toLowerCase();
        String url = req.store.saveFile(name.endsWith(".jpg") || name.endsWith(".jpeg") ? ".jpg" : ".png", img);
        JsonObject row = req.store.add("post_imgs", Store.obj("id", req.store.nextId("post_imgs", "id"), "user_id", uid(u),
                "path", url.substring(url.lastIndexOf('/') + 1), "url", url, "status", 1, "create_time", Store.date(Store.now())));
        return Reply.ok(Store.obj("post_img", Store.clean(row)), "Uploaded");
    }

    static JsonObject post(Req req, String key) {
        JsonObject p = req.store.find("posts", "id", req.i(key, 0));
        if (p == null) throw new Fail(GONE, "This post has been deleted");
        return p;
    }

    static boolean canSee(Store s, JsonObject p, JsonObject u) {
        JsonObject c = s.find("circles", "id", Store.integer(p, "circle_id"));
        return c != null && (Store.integer(c, "visible") == 1 || (u != null && member(s, Store.integer(c, "id"), uid(u)) != null));
    }

    static List<JsonObject> likesOf(Store s, int type, int targetId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.where("likes", "target_id", targetId)) {
            if ((Store.integer(l, "like_type") == 2) == (type == 2)) out.add(l);
        }
        return out;
    }

    static boolean liked(Store s, int type, int targetId, JsonObject u) {
        if (u == null) return false;
        for (JsonObject l : likesOf(s, type, targetId)) if (Store.integer(l, "user_id") == uid(u)) return true;
        return false;
    }

    /** CircleDynamicInfo of a post for the user u. */
    public static JsonObject postRow(Store s, JsonObject p, JsonObject u) {
        JsonObject o = Store.clean(p);
        int id = Store.integer(p, "id");
        JsonObject c = s.find("circles", "id", Store.integer(p, "circle_id"));
        JsonObject author = s.userById(Store.integer(p, "user_id"));
        o.addProperty("qz_nickname", c == null ? "" : Store.str(c, "name"));
        o.addProperty("official", c == null ? 0 : Store.integer(c, "official"));
        o.addProperty("nickname", author == null ? "" : Store.str(author, "nickname"));
        o.addProperty("head_img", author == null ? "" : Store.str(author, "head_img"));
        o.addProperty("is_mine", u != null && Store.integer(p, "user_id") == uid(u) ? 1 : 0);
        o.addProperty("like_num", likesOf(s, 1, id).size());
        o.addProperty("is_like", liked(s, 1, id, u) ? 1 : 0);
        o.addProperty("comment_num", s.where("post_comments", "content_id", id).size());
        return o;
    }

    static List<JsonObject> postRows(Store s, List<JsonObject> posts, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : MiscRoutes.byDesc(posts, "id")) if (canSee(s, p, u)) out.add(postRow(s, p, u));
        return out;
    }

    /** A new post (post_type 1 text and photos, 2 a red packet); used by the red packet routes too. */
    public static JsonObject addPost(Store s, int circleId, JsonObject u, int type, String content, List<String> imgs, String packetNo) {
        return s.add("posts", Store.obj("id", s.nextId("posts", "id"), "circle_id", circleId, "user_id", uid(u), "post_type", type,
                "post_content", content, "post_img", imgs, "visible_type", 0, "is_display", 1, "lng", "", "lat", "", "page_view", 0,
                "like_num", 0, "comment_num", 0, "create_time", Store.date(Store.now()), "red_packet_no", packetNo));
    }

    static Object publish(Req req) {
        JsonObject u = req.needUser();
        JsonObject c = circle(req, "circle_id");
        need(member(req.store, Store.integer(c, "id"), uid(u)) != null, "Join the circle before posting in it");
        String content = req.need("post_content", "Please write something");
        need(MiscRoutes.len(content) <= 1000, "The post has at most 1000 characters");
        List<String> imgs = new ArrayList<>();
        for (String id : MiscRoutes.items(req.p("post_img"))) {
            JsonObject img = req.store.find("post_imgs", "id", id);
            need(img != null && Store.integer(img, "user_id") == uid(u), "A photo was not uploaded");
            imgs.add(Store.str(img, "url"));
        }
        need(imgs.size() <= 9, "At most 9 photos");
        JsonObject p = addPost(req.store, Store.integer(c, "id"), u, 1, content, imgs, "");
        return Reply.ok(postRow(req.store, p, u), "Published");
    }

    static Object circlePosts(Req req) {
        JsonObject u = req.user();
        JsonObject c = circle(req, "circle_id");
        int id = Store.integer(c, "id");
        need(Store.integer(c, "visible") == 1 || (u != null && member(req.store, id, uid(u)) != null), "Join the circle to see its posts");
        return req.page(postRows(req.store, req.store.where("posts", "circle_id", id), u));
    }

    /** Posts of the user's circles; page 1 also has the most liked one as hot_publish (left out of data). */
    static Object myCirclesPosts(Req req) {
        JsonObject u = req.needUser();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject c : joined(req.store, uid(u))) posts.addAll(req.store.where("posts", "circle_id", Store.integer(c, "id")));
        List<JsonObject> rows = postRows(req.store, posts, u);
        JsonObject hot = null;
        for (JsonObject r : rows) if (Store.integer(r, "like_num") > 0 && (hot == null || Store.integer(r, "like_num") > Store.integer(hot, "like_num"))) hot = r;
        rows.remove(hot);
        return Store.obj("data", req.page(rows), "hot_publish", req.page() == 1 ? hot : null);
    }

    static Object userPosts(Req req) {
        JsonObject who = user(req, "uid");
        return req.page(postRows(req.store, req.store.where("posts", "user_id", uid(who)), req.user()));
    }

    static Object postDetail(Req req) {
        JsonObject u = req.user();
        JsonObject p = post(req, "publish_id");
        need(canSee(req.store, p, u), "Join the circle to see this post");
        Store.addNum(p, "page_view", 1);
        return postRow(req.store, p, u);
    }

    static void removePost(Store s, JsonObject p) {
        int id = Store.integer(p, "id");
        s.table("posts").remove(p);
        for (JsonObject c : s.where("post_comments", "content_id", id)) s.table("likes").removeAll(likesOf(s, 2, Store.integer(c, "id")));
        s.table("post_comments").removeIf(c -> Store.integer(c, "content_id") == id);
        s.table("likes").removeAll(likesOf(s, 1, id));
    }

    /** The author, or the master of the post's circle. */
    static Object deletePost(Req req) {
        JsonObject u = req.needUser();
        JsonObject p = post(req, "publish_id");
        JsonObject c = req.store.find("circles", "id", Store.integer(p, "circle_id"));
        need(Store.integer(p, "user_id") == uid(u) || (c != null && isMaster(req.store, c, u)), "You can only delete your own posts");
        removePost(req.store, p);
        return Reply.ok(null, "Deleted");
    }

    // ---- likes ----

    /** like_type 1 post, 3 red packet post (content_id = the post), 2 comment (content_id = the comment); toggles. */
    static Object like(Req req) {
        JsonObject u = req.needUser();
        int type = req.i("like_type", 1);
        need(type >= 1 && type <= 3, "Wrong like type");
        Store s = req.store;
        int target;
        int owner;
        int publishId;
        if (type == 2) {
            JsonObject c = comment(req, "content_id");
            target = Store.integer(c, "id");
            owner = Store.integer(c, "user_id");
            publishId = Store.integer(c, "content_id");
        } else {
            JsonObject p = post(req, req.has("content_id") ? "content_id" : "publish_id");
            need(canSee(s, p, u), "Join the circle to see this post");
            target = Store.integer(p, "id");
            owner = Store.integer(p, "user_id");
            publishId = target;
        }
        JsonObject mine = null;
        for (JsonObject l : likesOf(s, type, target)) if (Store.integer(l, "user_id") == uid(u)) mine = l;
        if (mine != null) {
            s.table("likes").remove(mine);
        } else {
            s.addFirst("likes", Store.obj("like_type", type, "target_id", target, "user_id", uid(u), "owner_id", owner,
                    "publish_id", publishId, "create_time", Store.date(Store.now()), "_ts", ms()));
        }
        return Reply.ok(Store.obj("is_like", mine == null ? 1 : 0, "like_num", likesOf(s, type, target).size(), "status", 0),
                mine == null ? "Liked" : "Like cancelled");
    }

    /** LikeInfo of a post's likes, newest first. */
    static Object likeList(Req req) {
        JsonObject p = post(req, "publish_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : likesOf(req.store, 1, Store.integer(p, "id"))) {
            JsonObject who = req.store.userById(Store.integer(l, "user_id"));
            if (who != null) out.add(Store.obj("id", uid(who), "rpy_user_id", uid(who), "create_time", Store.str(l, "create_time"),
                    "nickname", Store.str(who, "nickname"), "head_img", Store.str(who, "head_img"), "signature", Store.str(who, "signature")));
        }
        return req.page(out);
    }

    // ---- comments and replies ----

    static JsonObject comment(Req req, String key) {
        JsonObject c = req.store.find("post_comments", "id", req.i(key, 0));
        if (c == null) throw new Fail(GONE, "This comment has been deleted");
        return c;
    }

    /** DynamicCommentInfo: text (plain for review_category 1, the reply JSON for 2), replies, likes. */
    static JsonObject commentRow(Store s, JsonObject c, JsonObject u) {
        JsonObject o = Store.clean(c);
        int id = Store.integer(c, "id");
        JsonObject author = s.userById(Store.integer(c, "user_id"));
        List<JsonObject> replies = s.where("post_comments", "pid", id);
        JsonObject last = replies.isEmpty() ? null : s.userById(Store.integer(replies.get(replies.size() - 1), "user_id"));
        o.addProperty("nickname", author == null ? "" : Store.str(author, "nickname"));
        o.addProperty("head_img", author == null ? "" : Store.str(author, "head_img"));
        o.addProperty("review", Store.str(c, "text"));
        o.addProperty("rpy_num", replies.size());
        o.addProperty("someone", last == null ? "" : Store.str(last, "nickname"));
        o.addProperty("like_num", likesOf(s, 2, id).size());
        o.addProperty("rated_count", likesOf(s, 2, id).size());
        o.addProperty("is_like", liked(s, 2, id, u) ? 1 : 0);
        return o;
    }

    static JsonObject addComment(Store s, JsonObject u, JsonObject post, int pid, int toUser, int targetId, int category, String text) {
        return s.add("post_comments", Store.obj("id", s.nextId("post_comments", "id"), "pid", pid, "content_id", Store.integer(post, "id"),
                "user_id", uid(u), "to_user_id", toUser, "target_id", targetId, "review_category", category, "text", text,
                "create_time", Store.date(Store.now()), "_ts", ms()));
    }

    static Object comment(Req req) {
        JsonObject u = req.needUser();
        JsonObject p = post(req, "publish_id");
        need(canSee(req.store, p, u), "Join the circle to see this post");
        String text = req.need("comment_content", "Please write a comment");
        need(MiscRoutes.len(text) <= 500, "The comment has at most 500 characters");
        JsonObject c = addComment(req.store, u, p, 0, Store.integer(p, "user_id"), 0, 1, text);
        return Reply.ok(commentRow(req.store, c, u), "Comment sent");
    }

    /** review_id: the comment answered (its thread is the top comment); review_pid: the comment or reply answered; reply_content: JSON with content. */
    static Object reply(Req req) {
        JsonObject u = req.needUser();
        JsonObject review = comment(req, "review_id");
        Store s = req.store;
        int thread = Store.integer(review, "pid") == 0 ? Store.integer(review, "id") : Store.integer(review, "pid");
        JsonObject target = req.has("review_pid") ? s.find("post_comments", "id", req.i("review_pid", 0)) : null;
        if (target == null) target = review;
        String json = req.need("reply_content", "Please write a reply");
        String content;
        try {
            content = Store.str(new JsonParser().parse(json).getAsJsonObject(), "content").trim();
        } catch (RuntimeException e) {
            throw new Fail(BAD_INPUT, "Wrong reply content");
        }
        need(!content.isEmpty(), "Please write a reply");
        need(MiscRoutes.len(content) <= 500, "The reply has at most 500 characters");
        JsonObject p = s.find("posts", "id", Store.integer(review, "content_id"));
        if (p == null) throw new Fail(GONE, "This post has been deleted");
        JsonObject c = addComment(s, u, p, thread, Store.integer(target, "user_id"), Store.integer(target, "id"), 2, json);
        return Reply.ok(commentRow(s, c, u), "Reply sent");
    }

    /** The author of the comment or of the post; a comment goes with its replies. */
    static Object deleteComment(Req req) {
        JsonObject u = req.needUser();
        JsonObject c = comment(req, "review_id");
        JsonObject p = req.store.find("posts", "id", Store.integer(c, "content_id"));
        need(Store.integer(c, "user_id") == uid(u) || (p != null && Store.integer(p, "user_id") == uid(u)), "You can only delete your own comments");
        int id = Store.integer(c, "id");
        for (JsonObject r : req.store.where("post_comments", "pid", id)) req.store.table("likes").removeAll(likesOf(req.store, 2, Store.integer(r, "id")));
        req.store.table("post_comments").removeIf(r -> Store.integer(r, "id") == id || Store.integer(r, "pid") == id);
        req.store.table("likes").removeAll(likesOf(req.store, 2, id));
        return Reply.ok(null, "Deleted");
    }

    /** Top comments of a post, newest first. */
    static Object commentList(Req req) {
        JsonObject u = req.user();
        JsonObject p = post(req, "publish_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : MiscRoutes.byDesc(req.store.where("post_comments", "content_id", Store.integer(p, "id")), "id")) {
            if (Store.integer(c, "pid") == 0) out.add(commentRow(req.store, c, u));
        }
        return req.page(out);
    }

    /** Replies in a comment's thread, oldest first. */
    static Object replyList(Req req) {
        JsonObject c = comment(req, "review_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : req.store.where("post_comments", "pid", Store.integer(c, "id"))) out.add(commentRow(req.store, r, req.user()));
        return req.page(out);
    }

    // ---- circle messages ----

    /** The post fields of a message row. */
    static JsonObject msgRow(Store s, int postId) {
        JsonObject p = s.find("posts", "id", postId);
        JsonObject o = Store.obj("publish_id", postId, "post_type", p == null ? 1 : Store.integer(p, "post_type"),
                "post_content", p == null ? "" : Store.str(p, "post_content"), "post_img", "");
        JsonArray imgs = p == null ? null : p.getAsJsonArray("post_img");
        if (imgs != null && imgs.size() > 0) o.addProperty("post_img", imgs.get(0).getAsString());
        return o;
    }

    static void from(Store s, JsonObject o, int userId) {
        JsonObject who = s.userById(userId);
        o.addProperty("rpy_user_id", userId);
        o.addProperty("rpy_nickname", who == null ? "" : Store.str(who, "nickname"));
        o.addProperty("rpy_head_img", who == null ? "" : Store.str(who, "head_img"));
    }

    /** Likes by others of the user's posts and comments, newest first. */
    static Object likeMessages(Req req) {
        JsonObject u = req.needUser();
        u.addProperty("_circle_read", ms());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : req.store.where("likes", "owner_id", uid(u))) {
            if (Store.integer(l, "user_id") == uid(u)) continue;
            int type = Store.integer(l, "like_type");
            JsonObject o = msgRow(req.store, Store.integer(l, "publish_id"));
            from(req.store, o, Store.integer(l, "user_id"));
            o.addProperty("msg_type", 1);
            o.addProperty("like_type", type);
            o.addProperty("content_id", Store.integer(l, "target_id"));
            o.addProperty("create_time", Store.str(l, "create_time"));
            o.addProperty("remark", type == 2 ? "liked your comment" : type == 3 ? "liked your red packet" : "liked your post");
            out.add(o);
        }
        return req.page(out);
    }

    /** msg_type 2: comments and replies to the user; 3: the user's own; newest first. */
    static Object commentMessages(Req req) {
        JsonObject u = req.needUser();
        int type = req.i("msg_type", 2);
        need(type == 2 || type == 3, "Wrong message type");
        if (type == 2) u.addProperty("_circle_read", ms());
        Store s = req.store;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : MiscRoutes.byDesc(s.table("post_comments"), "_ts")) {
            boolean mine = Store.integer(c, "user_id") == uid(u);
            if (type == 3 ? !mine : mine || Store.integer(c, "to_user_id") != uid(u)) continue;
            JsonObject o = msgRow(s, Store.integer(c, "content_id"));
            from(s, o, Store.integer(c, "user_id"));
            JsonObject target = s.find("post_comments", "id", Store.integer(c, "target_id"));
            o.addProperty("msg_type", type);
            o.addProperty("content_id", Store.integer(c, "id"));
            o.addProperty("pid", Store.integer(c, "pid") == 0 ? Store.integer(c, "id") : Store.integer(c, "pid"));
            o.addProperty("review_pid", Store.integer(c, "target_id"));
            o.addProperty("rpy_type", Store.integer(c, "review_category"));
            o.addProperty("rpy_content", Store.str(c, "text"));
            o.addProperty("review", target == null ? Store.str(o, "post_content") : Store.str(target, "text"));
            o.addProperty("review_category", target == null ? 1 : Store.integer(target, "review_category"));
            o.addProperty("create_time", Store.str(c, "create_time"));
            out.add(o);
        }
        return req.page(out);
    }

    /** Likes, comments and circle notices to the user since the message lists were last read. */
    static Object newMessages(Req req) {
        JsonObject u = req.needUser();
        long read = Store.lng(u, "_circle_read");
        int n = 0;
        for (JsonObject l : req.store.where("likes", "owner_id", uid(u))) if (Store.integer(l, "user_id") != uid(u) && Store.lng(l, "_ts") > read) n++;
        for (JsonObject c : req.store.where("post_comments", "to_user_id", uid(u))) if (Store.integer(c, "user_id") != uid(u) && Store.lng(c, "_ts") > read) n++;
        for (JsonObject c : req.store.where("notices", "user_id", uid(u))) if ("circle".equals(Store.str(c, "group_key")) && Store.lng(c, "_ts") > read) n++;
        return Store.obj("new_msg_num", n);
    }
}
