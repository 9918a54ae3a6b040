package com.pelnotia.gamebox.ui.game;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.login.DownloadManager;
import com.pelnotia.gamebox.service.DownloadService;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.common.ArticleDetailActivity;
import com.pelnotia.gamebox.ui.common.ReportActivity;
import com.pelnotia.gamebox.ui.search.SearchActivity;
import com.pelnotia.gamebox.ui.user.LoginActivity;
import com.pelnotia.gamebox.ui.user.MyFavorityActivity;
import com.pelnotia.gamebox.ui.user.MyGameActivity;
import com.pelnotia.gamebox.view.DownloadButton;
import com.pelnotia.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1 to C5 and C7: game areas, detail, download, my games and favourites, search, game article. */
@Config(qualifiers = "w360dp-h1400dp") // a tall screen, so a page's lists are on it without scrolling
public class GameJobsTest extends AppTest {
    private ServiceController<DownloadService> service;

    /** The download store and its database live as long as the process: a new test is a new process. */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Store store() {
        return Host.server().store;
    }

    public static MainActivity main(int tab) {
        return Host.launch(MainActivity.class, new Intent().putExtra("showTab", tab));
    }

    public static boolean shows(Activity activity, String... texts) {
        return Host.texts(activity).containsAll(Arrays.asList(texts));
    }

    public static void see(Activity activity, String... texts) {
        Host.waitFor(() -> shows(activity, texts));
    }

    /** The last shown view with this text. */
    public static View text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        View found = root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? root : null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View child = text(((ViewGroup) root).getChildAt(i), text);
            if (child != null) found = child;
        }
        return found;
    }

    public static View text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The list row that holds the text. */
    public static View row(Activity activity, String text) {
        View view = text(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** The toasts shown so far, the latest last (Toaster shows them in its own view). */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast toast : shadowOf(app()).getShownToasts()) out.add(find(toast.getView(), TextView.class).getText().toString());
        return out;
    }

    /** Taps a pager's tab; Robolectric draws no frames, so the frames of the pager's smooth scroll are run here. */
    public static void tab(Activity activity, int pagerId, String title) {
        text(activity, title).performClick();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            activity.findViewById(pagerId).computeScroll();
        }
    }

    /** The user pulls the list down: its refresh listener runs. */
    public static void pull(RecyclerView list) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
    }

    /** The newest row of the table with key == value. */
    public static JsonObject last(String table, String key, Object value) {
        List<JsonObject> rows = store().where(table, key, value);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    static boolean collected(int userId, int gameId) {
        for (JsonObject row : store().where("game_collects", "user_id", userId)) if (row.get("game_id").getAsInt() == gameId) return true;
        return false;
    }

    /** Hands the intent the app gave startService to the running DownloadService, as the system does. */
    private void runService() {
        Intent intent = shadowOf(app()).getNextStartedService();
        if (service == null) service = Robolectric.buildService(DownloadService.class, intent).create();
        service.withIntent(intent).startCommand(0, 1);
    }

    /** Puts a game's package on the device with a launcher activity, as installing it does. */
    static void install(String pkg) {
        ComponentName game = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(game, launcher);
    }

    @Test
    public void gameAreaTabsListTheirGamesAndOpenTheDetail() {
        Host.signIn("13800000002", "abc123");
        MainActivity main = main(0);
        see(main, "Hot", "New", "The games most people play this week.", "Star Quest season two", "Block Box", "7.9 pts · 860 players");
        text(main, "Hide").performClick();
        assertFalse(shows(main, "The games most people play this week."));
        tab(main, R.id.viewpager, "New");
        see(main, "Kingdom Lines");
        row(main, "Kingdom Lines").performClick();
        see(Host.next(main, GameDetailActivity.class), "Developer: Line Games");
    }

    @Test
    public void gameDetailShowsTagsCollectsTakesACommentAndAReport() {
        Host.signIn("13800000001", "abc123");
        GameDetailActivity detail = Host.launch(GameDetailActivity.class, new Intent().putExtra("gameId", 101));
        see(detail, "Developer: Star Studio", "RPG", "Strategy", "A space role-playing game.", "Star Quest fans", "1.2.0");
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.box_game_pic)).getChildCount());
        detail.findViewById(R.id.iv_collect).performClick();
        Host.waitFor(() -> "Added to favourites".equals(Host.toast()) && collected(1, 101));
        detail.findViewById(R.id.iv_collect).performClick();
        Host.waitFor(() -> !collected(1, 101));

        tab(detail, R.id.viewpager, "Comments");
        see(detail, "Great fun");
        assertEquals(5, ((RatingBar) row(detail, "Great fun").findViewById(R.id.rb_comment_score)).getRating(), 0);
        ((RatingBar) Host.find(detail, R.id.rb_comment_score)).setRating(4);
        ((EditText) Host.find(detail, R.id.edt_comment)).setText("Nice game");
        Host.find(detail, R.id.tv_send).performClick();
        Host.waitFor(() -> "Sent".equals(Host.toast()));
        see(detail, "Nice game", "Bob", "Great fun");
        assertEquals(4, last("game_reviews", "text", "Nice game").get("rating").getAsInt());

        row(detail, "Great fun").findViewById(R.id.tv_report).performClick();
        ReportActivity report = Host.next(detail, ReportActivity.class);
        assertTrue(shows(report, "Report Bob's comment", "Great fun", "Spam or ads"));
        text(report, "Report").performClick();
        Host.waitFor(report::isFinishing);
        assertEquals("Reported", Host.toast());
        assertEquals("Spam or ads", last("reports", "kind", "review").get("reason").getAsString());

        tab(detail, R.id.viewpager, "Details");
        text(detail, "RPG").performClick();
        FragmentHolderActivity tagged = Host.next(detail, FragmentHolderActivity.class);
        see(tagged, "RPG", "Star Quest");
        assertFalse(shows(tagged, "Block Box"));
    }

    @Test
    public void detailChecksSendNothing() {
        GameDetailActivity detail = Host.launch(GameDetailActivity.class, new Intent().putExtra("gameId", 102));
        see(detail, "Developer: Box Works");
        detail.findViewById(R.id.iv_collect).performClick();
        assertEquals("Please log in first", Host.toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Host.signIn("13800000002", "abc123");
        int reviews = store().table("game_reviews").size();
        tab(detail, R.id.viewpager, "Comments");
        Host.waitFor(() -> Host.find(detail, R.id.tv_send).isShown());
        Host.find(detail, R.id.tv_send).performClick();
        assertEquals("Comment cannot be empty", Host.toast());
        Host.waitFor(() -> true);
        assertEquals(reviews, store().table("game_reviews").size());
        assertFalse(collected(2, 102));
    }

    @Test
    public void theDownloadButtonDownloadsTheGameAndTheInstallBroadcastMarksItInstalled() {
        Host.signIn("13800000002", "abc123");
        MainActivity main = main(0);
        see(main, "Block Box");
        int downloads = store().find("games", "id", 102).get("dow_num").getAsInt();
        List<Integer> states = new ArrayList<>();
        DownloadManager manager = DownloadManager.getInstance();
        manager.addListener(info -> states.add(info.status));
        DownloadButton button = row(main, "Block Box").findViewById(R.id.dbtn_download);
        button.performClick();
        runService();
        String url = button.getDownloadInfo().downloadUrl;
        Host.waitFor(() -> manager.getDownloadInfo(url) != null && manager.getDownloadInfo(url).status == 16);
        assertEquals(Arrays.asList(1, 2, 16), states); // started, progress, done
        assertNotNull(text(row(main, "Block Box"), "Install"));
        assertTrue(toasts().contains("Block Box downloaded"));
        Host.waitFor(() -> store().find("games", "id", 102).get("dow_num").getAsInt() == downloads + 1);
        assertEquals("application/vnd.android.package-archive", shadowOf(app()).getNextStartedActivity().getType()); // the installer
        assertTrue(shows(Host.launch(DownloadMgrActivity.class, new Intent()), "Block Box", "3.0.1", "Downloaded", "Install"));

        install("com.example.blockbox");
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.blockbox")));
        Host.waitFor(() -> manager.getDownloadInfo(url) == null);
        runService();
        Host.waitFor(() -> text(row(main, "Block Box"), "Open") != null);
    }

    @Test
    public void aRowThatShowedAGameWithoutAUrlDownloadsTheNextGame() throws Exception {
        store().find("games", "id", 101).addProperty("down_url", "");
        MainActivity main = main(0);
        see(main, "Star Quest", "Block Box");
        View row = row(main, "Star Quest");
        assertFalse(text(row, "Download").isEnabled());
        RecyclerView list = (RecyclerView) row.getParent();
        store().table("games").remove(store().find("games", "id", 101));
        pull(list);
        Host.waitFor(() -> text(main, "Star Quest") == null && text(main, "Block Box") != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.dbtn_download);
            if (button != null) assertTrue(text(button, "Download").isEnabled());
        }
    }

    @Test
    public void deletingADownloadResetsItsTask() {
        GameDetailActivity detail = Host.launch(GameDetailActivity.class, new Intent().putExtra("gameId", 103));
        see(detail, "Developer: Line Games");
        detail.findViewById(R.id.dbtn_download).performClick();
        runService();
        DownloadManager manager = DownloadManager.getInstance();
        String url = ((DownloadButton) detail.findViewById(R.id.dbtn_download)).getDownloadInfo().downloadUrl;
        Host.waitFor(() -> shows(detail, "Install"));
        File apk = new File(manager.getDownloadInfo(url).filePath);
        assertTrue(apk.length() > 0);

        DownloadMgrActivity list = Host.launch(DownloadMgrActivity.class, new Intent());
        row(list, "Kingdom Lines").performLongClick();
        see(list, "Delete this download?");
        Host.find(list, R.id.btn_right).performClick();
        runService();
        Host.waitFor(() -> shows(detail, "Download"));
        assertNull(manager.getDownloadInfo(url));
        assertFalse(apk.exists());
        assertTrue(shows(list, "No downloads"));
    }

    @Test
    public void aGameFileTheServerLacksFailsTheDownload() {
        store().find("games", "id", 103).addProperty("down_url", "{server}/files/missing.apk");
        GameDetailActivity detail = Host.launch(GameDetailActivity.class, new Intent().putExtra("gameId", 103));
        see(detail, "Developer: Line Games");
        detail.findViewById(R.id.dbtn_download).performClick();
        runService();
        Host.waitFor(() -> toasts().contains("Kingdom Lines download failed"));
        assertFalse(toasts().contains("Kingdom Lines downloaded"));
    }

    @Test
    public void myGamesListsTheInstalledGamesAndOpensThem() {
        install("com.example.kingdom");
        MainActivity main = main(4);
        main.findViewById(R.id.tv_game).performClick();
        MyGameActivity games = Host.next(main, MyGameActivity.class);
        see(games, "Kingdom Lines", "9.1", "Open");
        assertFalse(shows(games, "Star Quest"));
        text(games, "Open").performClick();
        assertEquals("com.example.kingdom", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        tab(games, R.id.vp_games, "Downloading");
        assertTrue(shows(games, "No downloads"));
    }

    @Test
    public void favouritesListTheCollectedGamesAndCancelOne() {
        Host.signIn("13800000002", "abc123");
        store().addFirst("game_collects", Store.obj("user_id", 2, "game_id", 103));
        store().addFirst("headline_collects", Store.obj("user_id", 2, "article_id", 203));
        MainActivity main = main(4);
        main.findViewById(R.id.tv_fav).performClick();
        MyFavorityActivity favourites = Host.next(main, MyFavorityActivity.class);
        see(favourites, "Kingdom Lines", "Favourited");
        text(favourites, "Favourited").performClick();
        see(favourites, "Remove from favourites?");
        Host.find(favourites, R.id.btn_right).performClick();
        Host.waitFor(() -> !shows(favourites, "Kingdom Lines"));
        assertFalse(collected(2, 103));
        tab(favourites, R.id.vp_favs, "Headlines");
        see(favourites, "Kingdom Lines: a first guide");
    }

    @Test
    public void searchFindsGamesHeadlinesAndCirclesAndOpensAHotTag() {
        MainActivity main = main(0);
        Host.waitFor(() -> main.findViewById(R.id.iv_search).isShown());
        main.findViewById(R.id.iv_search).performClick();
        SearchActivity search = Host.next(main, SearchActivity.class);
        see(search, "Star Quest", "puzzle", "RPG", "Strategy");
        ((EditText) search.findViewById(R.id.edt_search)).setText("quest");
        search.findViewById(R.id.tv_search).performClick();
        Host.waitFor(() -> shows(search, "Star Quest", "RPG") && !shows(search, "Block Box"));
        tab(search, R.id.viewpager, "Headlines");
        see(search, "Star Quest opens its second season");
        tab(search, R.id.viewpager, "Circles");
        see(search, "Star Quest fans");

        ((EditText) search.findViewById(R.id.edt_search)).setText("");
        see(search, "quest"); // the history chip
        text(search, "Strategy").performClick();
        see(Host.next(search, FragmentHolderActivity.class), "Star Quest", "Kingdom Lines");
    }

    @Test
    public void searchHistoryKeepsTheTenNewestWordsAcrossVisits() {
        com.pelnotia.gamebox.ui.common.SearchActivity search = Host.launch(com.pelnotia.gamebox.ui.common.SearchActivity.class, new Intent());
        EditText input = search.findViewById(R.id.edt_search);
        input.setText("box");
        search.findViewById(R.id.tv_search).performClick();
        see(search, "Block Box");
        for (String word : "word1 word2 word3 word4 word5 word6 word7 word8 word9 word10 word3".split(" ")) {
            input.setText(word);
            search.findViewById(R.id.tv_search).performClick();
        }
        see(search, "Nothing found");
        Host.destroy(search);
        ViewGroup history = Host.launch(com.pelnotia.gamebox.ui.common.SearchActivity.class, new Intent()).findViewById(R.id.fl_history);
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) chips.add(((TextView) history.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("word3", "word10", "word9", "word8", "word7", "word6", "word5", "word4", "word2", "word1"), chips);
    }

    @Test
    public void articleDetailShowsItsGameAndPage() {
        ArticleDetailActivity article = Host.launch(ArticleDetailActivity.class, new Intent().putExtra("id", 202));
        see(article, "Block Box", "7.9", "Download");
        WebView web = find(article.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Host.server().getUrl() + "/app.php/headline/show/id/202"));
    }
}
