package com.pelnotia.gamebox.ui.topline;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.config.UserPrefs;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.common.ReportActivity;
import com.pelnotia.gamebox.ui.topline.channel.popup.ChannelDragCallback;
import com.pelnotia.gamebox.view.Banner;
import com.pelnotia.stubserver.CoinRoutes;
import com.pelnotia.stubserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.pelnotia.gamebox.ui.game.GameJobsTest.find;
import static com.pelnotia.gamebox.ui.game.GameJobsTest.last;
import static com.pelnotia.gamebox.ui.game.GameJobsTest.main;
import static com.pelnotia.gamebox.ui.game.GameJobsTest.pull;
import static com.pelnotia.gamebox.ui.game.GameJobsTest.row;
import static com.pelnotia.gamebox.ui.game.GameJobsTest.see;
import static com.pelnotia.gamebox.ui.game.GameJobsTest.shows;
import static com.pelnotia.gamebox.ui.game.GameJobsTest.tab;
import static com.pelnotia.gamebox.ui.game.GameJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1 to D3: channels and article lists, the article page, rewards and comment reports. */
@Config(qualifiers = "w360dp-h1400dp")
public class TopLineJobsTest extends AppTest {

    /** The lists' page size is a static of the process (screens such as the coin records set 20); a test starts a new process. */
    static Store store() {
        return Host.server().store;
    }

    /** The top-line tab of the main screen, its recommended list loaded. */
    static MainActivity topLine() {
        MainActivity main = main(1);
        see(main, "Five puzzle games for a rainy day");
        Host.waitFor(() -> channels(main).size() > 1);
        return main;
    }

    /** The channel tabs' titles in order. */
    static List<String> channels(Activity main) {
        List<String> out = new ArrayList<>();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.smart_tab)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) out.add(((TextView) strip.getChildAt(i)).getText().toString());
        return out;
    }

    /** The channel panel, opened from its toggle. */
    static View panel(MainActivity main) {
        main.findViewById(R.id.img_manage).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Host.waitFor(() -> text(panel, "Guides") != null);
        return panel;
    }

    static TopLineDetailActivity article(String title) {
        MainActivity main = topLine();
        row(main, title).performClick();
        return Host.next(main, TopLineDetailActivity.class);
    }

    /** A link of the article page calls the app's JS bridge "gamebox" (Robolectric runs no page script). */
    static void callPage(Activity page, String method, Object... args) throws Exception {
        Object bridge = shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("gamebox");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true); // the bridge is a package-private class; the page calls it all the same
                m.invoke(bridge, args);
            }
        }
    }

    static boolean earned(int userId, String key) {
        for (JsonObject e : store().where("earned", "user_id", userId)) if (e.get("key").getAsString().startsWith(key + ":")) return true;
        return false;
    }

    static long balance() {
        return store().find("users", "user_id", 1).get("bgcc_balance").getAsLong();
    }

    @Test
    public void channelsListTheirArticlesAndThePanelSavesTheChoice() {
        Host.signIn("13800000002", "abc123");
        MainActivity main = topLine();
        assertEquals(Arrays.asList("Recommended", "Games", "News"), channels(main));
        tab(main, R.id.viewpager, "News");
        Host.waitFor(() -> shows(main, "Five puzzle games for a rainy day") && !shows(main, "Star Quest opens its second season"));

        View panel = panel(main);
        ((View) text(panel, "Guides").getParent()).performClick();
        ((View) text(panel, "Games").getParent()).findViewById(R.id.tv_delete).performClick();
        panel.findViewById(R.id.tv_done).performClick();
        Host.waitFor(() -> channels(main).equals(Arrays.asList("Recommended", "News", "Guides")));
        assertEquals("2,3", store().find("user_channels", "user_id", 2).get("ids").getAsString());
        // only the recommend tab left: nothing to save, and the tabs follow at once
        View again = panel(main);
        ((View) text(again, "News").getParent()).findViewById(R.id.tv_delete).performClick();
        ((View) text(again, "Guides").getParent()).findViewById(R.id.tv_delete).performClick();
        again.findViewById(R.id.tv_done).performClick();
        Host.waitFor(() -> channels(main).equals(Arrays.asList("Recommended")));
        store().table("user_channels").remove(store().find("user_channels", "user_id", 2));
    }

    @Test
    public void aDraggedChannelOrderIsSavedAndReadBack() {
        Host.signIn("13800000001", "abc123");
        MainActivity main = topLine();
        View panel = panel(main);
        RecyclerView mine = panel.findViewById(R.id.rcv_my_channel);
        // the long-press drag of "News" over "Games": the touch helper hands both rows to the callback
        new ChannelDragCallback().onMove(mine, mine.findViewHolderForAdapterPosition(2), mine.findViewHolderForAdapterPosition(1));
        panel.findViewById(R.id.tv_done).performClick();
        Host.waitFor(() -> channels(main).equals(Arrays.asList("Recommended", "News", "Games")));
        assertEquals("2,1", store().find("user_channels", "user_id", 1).get("ids").getAsString());
        Host.destroy(main);
        MainActivity again = topLine();
        Host.waitFor(() -> channels(again).equals(Arrays.asList("Recommended", "News", "Games")));
        store().table("user_channels").remove(store().find("user_channels", "user_id", 1));
    }

    @Test
    public void theRecommendedListShowsTheCoverAndAChannelLoadsItsNextPage() {
        List<JsonObject> added = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            added.add(store().add("articles", Store.obj("id", 900 + i, "type_id", 2, "article_title", "Older news " + i,
                    "article_create_time", "2024-04-" + (10 + i), "article_cover_image", "", "article_type", 1, "url", "{server}/x")));
        }
        try {
            MainActivity main = topLine();
            Host.waitFor(() -> find(main.findViewById(R.id.viewpager), Banner.class) != null);
            assertTrue(find(main.findViewById(R.id.viewpager), Banner.class).isShown());
            tab(main, R.id.viewpager, "News");
            see(main, "Older news 3");
            RecyclerView list = (RecyclerView) row(main, "Older news 3").getParent();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Host.waitFor(() -> text(main, "Older news 1") != null);
            assertEquals(12, ((HeaderFooterAdapter<?>) list.getAdapter()).getDataCount());
        } finally {
            store().table("articles").removeAll(added);
        }
    }

    @Test
    public void recommendedRowsShowTheCoversTheyHaveAndOpenWithout() throws Exception {
        String cover = "{server}/files/cover.png";
        store().add("articles", Store.obj("id", 951, "article_title", "Two covers", "article_create_time", "2024-06-03",
                "article_cover_image", cover + "," + cover, "article_type", 1, "url", "{server}/x", "recommend", 1));
        JsonObject bare = store().add("articles", Store.obj("id", 952, "article_title", "Three pictures, none yet", "article_create_time", "2024-06-02",
                "article_cover_image", "", "imageCount", 3, "article_type", 1, "url", "{server}/x", "recommend", 1));
        store().add("articles", Store.obj("id", 953, "article_title", "Only commas", "article_create_time", "2024-06-01",
                "article_cover_image", ",,", "article_type", 1, "url", "{server}/x", "recommend", 1));
        MainActivity main = topLine();
        see(main, "Two covers", "Three pictures, none yet", "Only commas");
        View two = row(main, "Two covers");
        assertTrue(two.findViewById(R.id.img_pic).isShown());
        assertFalse(row(main, "Three pictures, none yet").findViewById(R.id.ll_pic).isShown());
        // its covers come: the pulled list shows them in the same row
        bare.addProperty("article_cover_image", cover + "," + cover + "," + cover);
        RecyclerView list = (RecyclerView) two.getParent();
        pull(list);
        Host.waitFor(() -> row(main, "Three pictures, none yet").findViewById(R.id.ll_pic).isShown());
        row(main, "Only commas").performClick();
        assertEquals("", Host.next(main, TopLineDetailActivity.class).getIntent().getStringExtra("imgUrl"));
    }

    @Test
    public void aChannelListThatFailedReloadsFromItsErrorView() {
        MainActivity main = topLine();
        JsonObject news = store().find("channels", "id", 2);
        store().table("channels").remove(news); // the server no longer knows the channel
        tab(main, R.id.viewpager, "News");
        Host.waitFor(() -> shows(main, "Request failed"));
        store().table("channels").add(news);
        text(main, "Request failed").performClick();
        Host.waitFor(() -> shows(main, "Five puzzle games for a rainy day") && !shows(main, "Request failed"));
    }

    @Test
    public void theArticlePageEarnsPowerForReadingAndSharing() {
        Host.signIn("13800000002", "abc123");
        // the banner's page has no article id: reading it earns nothing
        MainActivity main = topLine();
        Host.waitFor(() -> find(main.findViewById(R.id.viewpager), Banner.class) != null);
        find(main.findViewById(R.id.viewpager), Banner.class).findViewById(R.id.iv_banner).performClick();
        Host.next(main, TopLineDetailActivity.class);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        TopLineDetailActivity page = article("Five puzzle games for a rainy day");
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Host.server().getUrl() + "/app.php/headline/show/id/202?articleId=202"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Host.waitFor(() -> earned(2, "read_headline:202"));
        page.findViewById(R.id.iv_close).performClick();
        Host.waitFor(() -> Host.find(page, R.id.tv_qq) != null);
        Host.find(page, R.id.tv_qq).performClick();
        Host.waitFor(() -> earned(2, "share_headline:202"));
        assertFalse(earned(2, "read_headline:-1"));
    }

    @Test
    public void aRewardIsRefusedPastTheBalanceOrWithAWrongPasswordAndPaidWithTheRightOne() throws Exception {
        Host.signIn("13800000001", "abc123");
        UserPrefs.getInstance().markFirstLoginRewarded(); // no first sign-in prize moves the balance
        TopLineDetailActivity page = article("Five puzzle games for a rainy day");
        callPage(page, "reward");
        see(page, "1", "5", "10", "20", "50", "100");
        long before = balance();
        Host.find(page, R.id.tv_input_coin).performClick();
        ((EditText) Host.find(page, R.id.ed_coin)).setText("9999999");
        Host.find(page, R.id.tv_confirm).performClick();
        String coins = CoinRoutes.fmt(CoinRoutes.coins(store().find("users", "user_id", 1)));
        see(page, "Reward 9999999 coins", "Balance " + coins + " coins, not enough."); // the recharge tip
        Host.find(page, R.id.btn_cancel).performClick();

        Host.find(page, R.id.tv_fixed_count).performClick();
        Host.find(page, R.id.tv_coin_1).performClick();
        see(page, "Reward 1 coins");
        EditText password = Host.find(page, R.id.edt_pay_password);
        password.setText("654321");
        Host.waitFor(() -> Host.toast() != null && Host.toast().startsWith("Wrong pay password"));
        assertTrue(password.isShown() && password.length() == 0);
        assertEquals(before, balance());
        password.setText("123456");
        Host.waitFor(() -> "Reward sent".equals(Host.toast()));
        assertEquals(before - 100000000L, balance());
    }

    @Test
    public void aCommentOfThePageIsReported() throws Exception {
        Host.signIn("13800000002", "abc123");
        TopLineDetailActivity page = article("Star Quest opens its second season");
        callPage(page, "headline_report", 1, "Bob", "Can't wait to play it!");
        ReportActivity report = Host.next(page, ReportActivity.class);
        assertTrue(shows(report, "Report Bob's comment", "Can't wait to play it!"));
        row(report, "Other").performClick();
        text(report, "Report").performClick();
        assertEquals("Please enter a reason", Host.toast());
        ((EditText) report.findViewById(R.id.edt_other_reason)).setText("Not about the game");
        text(report, "Report").performClick();
        Host.waitFor(() -> "Reported".equals(Host.toast()) && report.isFinishing());
        assertEquals("Not about the game", last("reports", "kind", "headline_comment").get("reason").getAsString());
    }
}
