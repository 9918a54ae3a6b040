// Stand-in for the app's backend: the main screen's reward pop-ups (first sign-in prize, real-name reward).
package com.pelnotia.stubserver;

import com.google.gson.JsonObject;
import com.pelnotia.stubserver.StubServer.Fail;
import com.pelnotia.stubserver.StubServer.Reply;
import com.pelnotia.stubserver.StubServer.Req;

import static com.pelnotia.stubserver.StubServer.route;

public class PopupRoutes {
    /** The first sign-in prize was taken already (MainActivity then stops asking). */
    static final int PRIZE_TAKEN = 2818;
    /** The real-name reward was taken already (MainActivity then stops asking). */
    static final int CERT_REWARD_TAKEN = 4003;
    /** The real name is not verified yet (RealnameRecognizer then offers to verify). */
    static final int NOT_VERIFIED = 4004;

    public static void register() {
        route("user/getPrize", PopupRoutes::firstPrize);
        route("activity/realNamePop", PopupRoutes::realNamePop);
        route("activity/spotRealNameActivity", PopupRoutes::realNameReward);
        route("Activity/realnamecertification", req -> Reply.html("Real-name reward",
                "<p>Verify your real name to get " + Store.str(rewards(req), "cert_beans") + " coins and "
                        + Store.integer(rewards(req), "cert_mineral") + " mineral power.</p>"));
    }

    static JsonObject rewards(Req req) {
        return req.store.object("rewards");
    }

    /** Once per account: coins and mineral power (data.coin, data.mineral_power). */
    static Object firstPrize(Req req) {
        JsonObject u = req.needUser();
        if (Store.integer(u, "_prize_taken") == 1) throw new Fail(PRIZE_TAKEN, "The prize was already taken");
        JsonObject r = rewards(req);
        double coin = Store.num(r, "first_coin");
        int power = Store.integer(r, "first_mineral");
        u.addProperty("_prize_taken", 1);
        CoinRoutes.addCoins(req.store, u, coin, "First sign-in prize");
        CoinRoutes.addPower(req.store, u, power, "First sign-in prize");
        return Reply.ok(Store.obj("coin", CoinRoutes.fmt(coin), "mineral_power", power), "Prize received");
    }

    /** The offer of the real-name reward (data.beans, data.mineral) until it is taken. */
    static Object realNamePop(Req req) {
        JsonObject u = req.needUser();
        if (Store.integer(u, "_cert_rewarded") == 1) throw new Fail(CERT_REWARD_TAKEN, "The reward was already taken");
        JsonObject r = rewards(req);
        return Store.obj("beans", Store.str(r, "cert_beans"), "mineral", Store.integer(r, "cert_mineral"));
    }

    /** Takes the real-name reward: needs a verified real name (age_status 2). Returns RecognizeSuccessInfo. */
    static Object realNameReward(Req req) {
        JsonObject u = req.needUser();
        if (Store.integer(u, "_cert_rewarded") == 1) throw new Fail(CERT_REWARD_TAKEN, "The reward was already taken");
        if (Store.integer(u, "age_status") != 2) throw new Fail(NOT_VERIFIED, "Please verify your real name first");
        JsonObject r = rewards(req);
        u.addProperty("_cert_rewarded", 1);
        CoinRoutes.addCoins(req.store, u, Store.num(r, "cert_beans"), "Real-name reward");
        CoinRoutes.addPower(req.store, u, Store.integer(r, "cert_mineral"), "Real-name reward");
        JsonObject share = Store.obj("title", "Real-name reward", "text", "I got " + Store.str(r, "cert_beans") + " coins",
                "url", "{server}/app.php/Activity/realnamecertification.html", "imageUrl", "{server}/files/icon.png");
        return Reply.ok(Store.obj("mineral", Store.integer(r, "cert_mineral"), "beans", Store.str(r, "cert_beans"),
                "url", "{server}/app.php/Activity/realnamecertification.html", "share", share), "Reward received");
    }
}
