package com.pelnotia.gamebox.ui;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.user.RealnameRecognizeActivity;
import com.pelnotia.stubserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job A2's reward pop-ups for a signed-in user on the main screen. */
public class MainRewardsTest extends AppTest {

    @Test
    public void aSignedInUserGetsTheFirstSignInPrizeThenTheRealNameReward() throws Exception {
        JsonObject alice = newUser();
        alice.addProperty("age_status", 2);
        long before = Store.lng(alice, "bgcc_balance");
        Host.signIn(Store.str(alice, "account"), "abc123");
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> Host.texts(main).contains("10 Coins + 5 mining power"));
        assertEquals(1, Store.integer(alice, "_prize_taken"));
        assertTrue(Store.lng(alice, "bgcc_balance") > before);
        inDialog(main, "FirstLoginRewardDialog", R.id.img_close).performClick();
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FirstLoginRewardDialog") == null);
        // a minute later: the real-name reward offer; "get" opens its page
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Host.waitFor(() -> Host.texts(main).contains("20 Coins + 10 mining power"));
        inDialog(main, "CertificationRewardDialog", R.id.btn_get).performClick();
        WebViewActivity page = Host.next(main, WebViewActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/app.php/Activity/realnamecertification.html"));
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("CertificationRewardDialog") == null);
        // the page's button calls the app's bridge: the reward is taken and its dialog shows
        certification(page);
        Host.waitFor(() -> Host.texts(page).contains("+ 20Coins"));
        assertTrue(Host.texts(page).contains("+ 10mining power"));
        assertEquals(1, Store.integer(alice, "_cert_rewarded"));
    }

    @Test
    public void takenRewardsStopTheOffersAndAnUnverifiedUserIsSentToVerify() throws Exception {
        JsonObject bob = newUser();
        bob.addProperty("_prize_taken", 1);
        bob.addProperty("_cert_rewarded", 1);
        Host.signIn(Store.str(bob, "account"), "abc123");
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(null, Host.find(main, R.id.tv_prize));
        assertEquals(null, Host.find(main, R.id.tv_reward));
        // the reward's page for a user without a verified real name: a tip, whose confirm opens verification
        bob.remove("_cert_rewarded");
        WebViewActivity.open("", "http://127.0.0.1/page", true, false);
        WebViewActivity page = Host.next(main, WebViewActivity.class);
        certification(page);
        Host.waitFor(() -> Host.texts(page).contains(page.getString(R.string.tip_to_recognize_real_name)));
        Host.find(page, R.id.btn_right).performClick();
        Host.next(page, RealnameRecognizeActivity.class);
        assertFalse(bob.has("_cert_rewarded"));
    }

    private static View inDialog(MainActivity main, String tag, int id) {
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    /** A new account (the rewards are once per account). */
    static JsonObject newUser() {
        Store store = Host.server().store;
        return store.newUser(String.format("1391%07d", store.table("users").size()), "abc123", null);
    }

    /** What the page's "get" button runs: the bridge's Certification(). */
    private static void certification(WebViewActivity page) throws Exception {
        Object bridge = shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("gamebox");
        Method call = bridge.getClass().getMethod("Certification");
        call.setAccessible(true);
        call.invoke(bridge);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
