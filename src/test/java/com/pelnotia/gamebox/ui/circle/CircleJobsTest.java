package com.pelnotia.gamebox.ui.circle;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.service.UploadPhotoService;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.coupon.MyCouponActivity;
import com.pelnotia.gamebox.ui.circle.album.LocalAlbumActivity;
import com.pelnotia.gamebox.ui.circle.album.PreViewAlbumActivity;
import com.pelnotia.gamebox.ui.redpacket.ChooseCircleActivity;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;
import com.pelnotia.stubserver.CircleRoutes;
import com.pelnotia.stubserver.CoinRoutes;
import com.pelnotia.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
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

/** Jobs G1 to G6: circles, posts, comments and circle messages. */
@Config(qualifiers = "w480dp-h1600dp")
public class CircleJobsTest extends AppTest {
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    @Test
    public void g1TheCircleTabListsCirclesAndThePostsOfMyCircles() {
        MainActivity main = circleTab("13800000001");
        shows(main, "Star Quest fans", "Joined", "Puzzle corner", "Join");
        Host.waitFor(() -> main.findViewById(R.id.iv_msg_unread_dot).getVisibility() == View.VISIBLE); // Bob's like and comment
        tab(main, 1);
        shows(main, "Alice", "Season two is here!");
    }

    @Test
    public void g2CreateACircleWithItsPictureNameAndIntro() throws Exception {
        MainActivity main = circleTab("13800000001");
        main.findViewById(R.id.tv_create_circle).performClick();
        CreateCircleActivity create = Host.next(main, CreateCircleActivity.class);
        fillCreateForm(create, "Chess club", "Openings and endgames");
        create.findViewById(R.id.btn_create_circle).performClick();
        shows(create, "Circle Chess club created");
        JsonObject circle = Host.server().store.find("circles", "name", "Chess club");
        assertEquals("Openings and endgames", circle.get("intro").getAsString());
        assertEquals(1, circle.get("master_id").getAsInt());
    }

    @Test
    public void g3ApplyToACircleAndItsMasterAgrees() {
        MainActivity main = circleTab("13800000001");
        tap(main, "Puzzle corner");
        CircleHomePageActivity home = Host.next(main, CircleHomePageActivity.class);
        shows(home, "Who solved level 40?");
        tap(home, home.getString(R.string.join));
        Host.waitFor(() -> home.getString(R.string.circle_apply_success).equals(Host.toast()));

        MainActivity bobs = circleTab("13800000002");
        bobs.findViewById(R.id.rl_message).performClick();
        CircleMsgActivity messages = Host.next(bobs, CircleMsgActivity.class);
        tab(messages, 3);
        shows(messages, "Alice", "Applies to join Puzzle corner");
        tap(messages, messages.getString(R.string.agree));
        shows(messages, messages.getString(R.string.agreed));
        assertNotNull(CircleRoutes.member(Host.server().store, 302, 1));
    }

    @Test
    public void theApplicationListPagesOnAfterAScreenWithLongerPages() {
        Store store = Host.server().store;
        for (int i = 0; i < 11; i++) {
            store.addFirst("circle_applies", Store.obj("id", store.nextId("circle_applies", "id"), "circle_id", 302, "user_id", 1, "status", 1, "time", "2024-05-01"));
        }
        MainActivity bobs = circleTab("13800000002");
        Host.destroy(Host.launch(MyCouponActivity.class, new Intent())); // its lists page by 20
        bobs.findViewById(R.id.rl_message).performClick();
        CircleMsgActivity messages = Host.next(bobs, CircleMsgActivity.class);
        tab(messages, 3);
        shows(messages, "Applies to join Puzzle corner");
        RecyclerView list = (RecyclerView) row(messages, "Alice").getParent();
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) list.getAdapter();
        assertEquals(10, adapter.getDataCount());
        list.scrollToPosition(adapter.getItemCount() - 1);
        Host.waitFor(() -> adapter.getDataCount() > 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(11, adapter.getDataCount());
    }

    @Test
    public void g4PublishAPostWithTwoPhotos() {
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        MainActivity main = circleTab("13800000001");
        main.findViewById(R.id.img_publish).performClick();
        main.findViewById(R.id.img_publish_content).performClick();
        PublishDynamicActivity publish = Host.next(main, PublishDynamicActivity.class);
        chooseCircle(publish, "Star Quest fans");
        ((EditText) publish.findViewById(R.id.ed_content)).setText("Two new maps");
        // one photo ticked in the album, the other in its preview
        ((RecyclerView) publish.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        LocalAlbumActivity album = Host.next(publish, LocalAlbumActivity.class);
        RecyclerView photos = album.findViewById(R.id.recyclerview_photo);
        photos.getChildAt(0).findViewById(R.id.cb_selected).performClick();
        photos.getChildAt(1).performClick();
        PreViewAlbumActivity preview = Host.next(album, PreViewAlbumActivity.class);
        preview.findViewById(R.id.ll_select).performClick();
        preview.findViewById(R.id.tv_title_right).performClick();
        back(album, preview);
        album.findViewById(R.id.tv_album_category).performClick(); // Finish with the category panel open
        album.findViewById(R.id.tv_title_right).performClick();
        back(publish, album);

        publish.findViewById(R.id.tv_title_right).performClick();
        runUploadService();
        Host.waitFor(publish::isFinishing);
        assertEquals(publish.getString(R.string.tip_success_publish_dynamic), Host.toast());
        JsonObject post = Host.server().store.find("posts", "post_content", "Two new maps");
        assertEquals(301, post.get("circle_id").getAsInt());
        assertEquals(2, post.getAsJsonArray("post_img").size());
    }

    @Test
    public void g5CommentReplyAndDeleteOnAPost() {
        DynamicDetailActivity detail = postDetail();
        int comments = Host.server().store.where("post_comments", "content_id", 401).size();
        EditText input = detail.findViewById(R.id.ed_comment);
        input.setText("Nice one");
        detail.findViewById(R.id.tv_send).performClick();
        Host.waitFor(() -> input.length() == 0 && Host.texts(detail).containsAll(Arrays.asList("Nice one", "Comments " + (comments + 1))));

        tap(detail, "Finally!");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reply).performClick(); // the comment's action sheet
        Host.waitFor(() -> "Re @Bob:".equals(input.getText().toString()));
        input.append("Thanks");
        detail.findViewById(R.id.tv_send).performClick();
        Host.waitFor(() -> input.length() == 0);
        List<JsonObject> replies = Host.server().store.where("post_comments", "review_category", 2);
        String reply = replies.get(replies.size() - 1).get("text").getAsString();
        assertEquals("Thanks", new JsonParser().parse(reply).getAsJsonObject().get("content").getAsString());
        tap(detail, "Alice and others: 1 replies");
        CommentDetailActivity thread = Host.next(detail, CommentDetailActivity.class);
        shows(thread, "Finally!", "Reply to Bob: Thanks");
        Host.destroy(thread);

        tap(detail, "Nice one");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report_or_delete).performClick();
        tap(detail, detail.getString(R.string.confirm));
        Host.waitFor(() -> !Host.texts(detail).contains("Nice one"));
        assertNull(Host.server().store.find("post_comments", "text", "Nice one"));
        tab(detail, 1); // the like list
        shows(detail, "Bob", "No signature yet");
    }

    @Test
    public void g6MessagesAndHomePages() {
        MainActivity main = circleTab("13800000001");
        main.findViewById(R.id.rl_message).performClick();
        CircleMsgActivity messages = Host.next(main, CircleMsgActivity.class);
        shows(messages, "Bob", "Finally!", "Reply");
        tab(messages, 1);
        shows(messages, "liked your post");
        tab(messages, 2);
        shows(messages, "Join a circle to post and send red packets to its members.");
        Host.destroy(messages);

        DynamicDetailActivity detail = postDetail();
        detail.findViewById(R.id.tv_user_name).performClick();
        MyCircleHomePageActivity mine = Host.next(detail, MyCircleHomePageActivity.class);
        shows(mine, "Alice", "100001", "Season two is here!");
        Host.destroy(mine);
        row(detail, "Finally!").findViewById(R.id.img_head).performClick();
        HisCircleHomePageActivity his = Host.next(detail, HisCircleHomePageActivity.class);
        shows(his, "Bob", "100002", "Who solved level 40?");
        // from Bob's own post the page is opened by his id alone: the answer names it
        DynamicDetailActivity bobs = Host.launch(DynamicDetailActivity.class, new Intent().putExtra("dynamicId", 402));
        shows(bobs, "Who solved level 40?");
        bobs.findViewById(R.id.tv_user_name).performClick();
        shows(Host.next(bobs, HisCircleHomePageActivity.class), "Bob's page");
    }

    @Test
    public void leavingCreateGoesBackToTheCircleTab() {
        MainActivity main = circleTab("13800000001");
        main.findViewById(R.id.tv_create_circle).performClick();
        CreateCircleActivity create = Host.next(main, CreateCircleActivity.class);
        ViewGroup content = create.findViewById(android.R.id.content);
        Host.waitFor(() -> content.getChildAt(content.getChildCount() - 1).getVisibility() != View.VISIBLE); // the power check
        create.onBackPressed();
        tap(create, create.getString(R.string.confirm));
        assertTrue(create.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aMembersOnlyCircleShowsItsPostsWhenTheServerSaysAlreadyJoined() {
        Store store = Host.server().store;
        store.find("circles", "id", 302).addProperty("visible", 0);
        MainActivity main = circleTab("13800000001");
        CircleHomePageActivity.start(302);
        CircleHomePageActivity home = Host.next(main, CircleHomePageActivity.class);
        shows(home, home.getString(R.string.join));
        assertFalse(home.findViewById(R.id.frag_dynamic).isShown());
        store.add("circle_members", Store.obj("circle_id", 302, "user_id", 1, "master", 0)); // joined on another device
        home.findViewById(R.id.btn_join).performClick();
        shows(home, "Who solved level 40?");
    }

    @Test
    public void theCreateFormRefusesAMissingPictureAShortNameAndALongIntro() {
        Host.signIn("13800000001", "abc123");
        CreateCircleActivity create = createScreen();
        create.findViewById(R.id.btn_create_circle).performClick();
        assertEquals(create.getString(R.string.tip_upload_pic), Host.toast());

        create.findViewById(R.id.tv_input_circle_name).performClick();
        EditCircleNameActivity name = Host.next(create, EditCircleNameActivity.class);
        name.findViewById(R.id.tv_title_right).performClick();
        assertEquals(name.getString(R.string.tip_input_circle_name), Host.toast());
        ((EditText) name.findViewById(R.id.ed_circle_name)).setText("C");
        name.findViewById(R.id.tv_title_right).performClick();
        assertEquals(name.getString(R.string.tip_circle_input_requirement), Host.toast());
        assertFalse(name.isFinishing());

        EditCircleIntroActivity intro = Host.launch(EditCircleIntroActivity.class, new Intent().putExtra("type", 1));
        EditText introText = intro.findViewById(R.id.ed_circle_intro);
        introText.setText("A circle for people who like long walks on the beach");
        assertEquals(30, introText.length());
    }

    @Test
    public void aFurtherCircleCostsTheFeeAndNeedsThePayPassword() throws Exception {
        Host.signIn("13800000001", "abc123");
        Store store = Host.server().store;
        JsonObject alice = store.userById(1);
        // Alice already runs a circle of her own, so the next one is not free
        store.add("circles", Store.obj("id", store.nextId("circles", "id"), "name", "Old guard", "official", 0, "master_id", 1));
        double coins = CoinRoutes.coins(alice);
        CreateCircleActivity create = createScreen();
        fillCreateForm(create, "Go club", "Stones and boards");
        create.findViewById(R.id.btn_create_circle).performClick();
        shows(create, create.getString(R.string.create_circle), "500");
        EditText password = Host.find(create, R.id.edt_pay_password);
        password.setText("111111");
        Host.waitFor(() -> String.valueOf(Host.toast()).startsWith("Wrong pay password"));
        assertNull(store.find("circles", "name", "Go club"));
        password.setText("");
        password.setText("123456");
        shows(create, "Circle Go club created");
        assertEquals(coins - 500, CoinRoutes.coins(alice), 1e-9);
    }

    @Test
    public void theMasterManagesACircleAMemberQuitsAndTheMasterDissolvesIt() {
        Store store = Host.server().store;
        int id = store.nextId("circles", "id");
        store.add("circles", Store.obj("id", id, "name", "Tea house", "intro", "", "official", 0, "visible", 1, "master_id", 1));
        store.add("circle_members", Store.obj("circle_id", id, "user_id", 1, "master", 1));
        store.add("circle_members", Store.obj("circle_id", id, "user_id", 2, "master", 0));

        Host.signIn("13800000001", "abc123");
        CreateCircleActivity settings = circleSettings(id);
        edit(settings, R.id.tv_input_circle_name, EditCircleNameActivity.class, R.id.ed_circle_name, "Tea garden");
        tap(settings, settings.getString(R.string.dynamic_visible_all));
        DynamicVisibleSetActivity visible = Host.next(settings, DynamicVisibleSetActivity.class);
        tap(visible, visible.getString(R.string.dynamic_visible_within_circle));
        visible.findViewById(R.id.tv_title_right).performClick();
        Host.waitFor(visible::isFinishing);
        back(settings, visible);
        assertTrue(Host.texts(settings).containsAll(Arrays.asList("Tea garden", settings.getString(R.string.dynamic_visible_within_circle))));
        JsonObject circle = store.find("circles", "id", id);
        assertEquals("Tea garden", circle.get("name").getAsString());
        assertEquals(0, circle.get("visible").getAsInt());

        Host.signIn("13800000002", "abc123");
        CreateCircleActivity bobs = circleSettings(id);
        tap(bobs, bobs.getString(R.string.quit_circle));
        tap(bobs, bobs.getString(R.string.confirm));
        Host.waitFor(bobs::isFinishing);
        assertEquals(bobs.getString(R.string.tip_success_circle_quit), Host.toast());
        assertNull(CircleRoutes.member(store, id, 2));

        Host.signIn("13800000001", "abc123");
        CreateCircleActivity master = circleSettings(id);
        tap(master, master.getString(R.string.dissolve_circle));
        tap(master, master.getString(R.string.confirm));
        Host.waitFor(master::isFinishing);
        assertEquals(master.getString(R.string.tip_success_circle_dissolved), Host.toast());
        assertNull(store.find("circles", "id", id));
    }

    @Test
    public void publishNeedsACircleAndTextAndStopsWhenAPhotoFailsToUpload() {
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        Host.signIn("13800000001", "abc123");
        PublishDynamicActivity publish = Host.launch(PublishDynamicActivity.class, new Intent());
        publish.findViewById(R.id.tv_title_right).performClick();
        assertEquals(publish.getString(R.string.tip_please_choose_circle), Host.toast());
        chooseCircle(publish, "Star Quest fans");
        publish.findViewById(R.id.tv_title_right).performClick();
        assertEquals(publish.getString(R.string.tip_input_content), Host.toast());

        ((EditText) publish.findViewById(R.id.ed_content)).setText("Lost photo");
        pickAlbumPhotos(publish, 1);
        Host.server().store.dropToken(UserManager.getToken()); // the session ends on the server: the upload is refused
        publish.findViewById(R.id.tv_title_right).performClick();
        runUploadService();
        Host.waitFor(() -> publish.getString(R.string.tip_upload_photo_failed).equals(Host.toast()));
        assertFalse(publish.isFinishing());
        assertNull(Host.server().store.find("posts", "post_content", "Lost photo"));
    }

    @Test
    public void likesToggleAnEmptyCommentIsRefusedAndADeletedPostSaysSo() {
        DynamicDetailActivity detail = postDetail();
        int likes = Host.server().store.where("likes", "target_id", 401).size();
        detail.findViewById(R.id.tv_like_count).performClick();
        shows(detail, "Likes " + (likes + 1));
        assertEquals(detail.getString(R.string.circle_dynamic_like_success), Host.toast());
        detail.findViewById(R.id.tv_like_count).performClick();
        shows(detail, "Likes " + likes);
        assertEquals(detail.getString(R.string.circle_dynamic_unlike_success), Host.toast());
        assertEquals(likes, Host.server().store.where("likes", "target_id", 401).size());

        int comments = Host.server().store.table("post_comments").size();
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals(detail.getString(R.string.tip_comment_empty_err), Host.toast());
        assertEquals(comments, Host.server().store.table("post_comments").size());

        DynamicDetailActivity gone = Host.launch(DynamicDetailActivity.class, new Intent().putExtra("dynamicId", 999));
        shows(gone, gone.getString(R.string.tip_circle_dynamic_deleted));
    }

    @Test
    public void readingTheMessagesClearsTheUnreadDot() {
        MainActivity main = circleTab("13800000001");
        View dot = main.findViewById(R.id.iv_msg_unread_dot);
        Host.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rl_message).performClick();
        CircleMsgActivity messages = Host.next(main, CircleMsgActivity.class);
        tab(messages, 1);
        shows(messages, "liked your post");
        Host.destroy(messages);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation(); // back on the main screen
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        Host.waitFor(() -> dot.getVisibility() == View.GONE);
    }

    /** The main screen on its circle tab, for a signed-in user. */
    static MainActivity circleTab(String account) {
        Host.signIn(account, "abc123");
        return Host.launch(MainActivity.class, new Intent().putExtra("showTab", 3));
    }

    /** Alice's "My circles" tab, then the detail of her post 401 opened from its row. */
    static DynamicDetailActivity postDetail() {
        MainActivity main = circleTab("13800000001");
        tab(main, 1);
        tap(main, "Season two is here!");
        DynamicDetailActivity detail = Host.next(main, DynamicDetailActivity.class);
        shows(detail, "Season two is here!", "Finally!");
        return detail;
    }

    /** CreateCircleActivity as "create circle" opens it, once its power check has answered. */
    static CreateCircleActivity createScreen() {
        CreateCircleActivity create = Host.launch(CreateCircleActivity.class, new Intent().putExtra("type", 1));
        ViewGroup content = create.findViewById(android.R.id.content);
        Host.waitFor(() -> content.getChildAt(content.getChildCount() - 1).getVisibility() != View.VISIBLE); // the loading overlay
        return create;
    }

    /** The create form: picture, name and intro. */
    static void fillCreateForm(CreateCircleActivity create, String name, String intro) throws Exception {
        pickPhoto(create);
        Host.waitFor(() -> create.getString(R.string.upload_success).equals(Host.toast()));
        edit(create, R.id.tv_input_circle_name, EditCircleNameActivity.class, R.id.ed_circle_name, name);
        edit(create, R.id.rl_intro, EditCircleIntroActivity.class, R.id.ed_circle_intro, intro);
    }

    /** Opens an edit screen from the entry, types the text and saves it back. */
    static void edit(Activity caller, int entry, Class<? extends Activity> type, int field, String text) {
        caller.findViewById(entry).performClick();
        Activity screen = Host.next(caller, type);
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.tv_title_right).performClick();
        Host.waitFor(screen::isFinishing);
        back(caller, screen);
    }

    /** The photo dialog's album, then a gallery and a crop screen answering as a device's apps do. */
    static void pickPhoto(CreateCircleActivity activity) throws Exception {
        Host.grantPermissions();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName gallery = new ComponentName("gallery", "Gallery");
        pm.addActivityIfNotPresent(gallery);
        for (String action : new String[]{Intent.ACTION_PICK, "com.android.camera.action.CROP"}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addDataType("image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(gallery, filter);
        }
        activity.findViewById(R.id.img_choose_pic).performClick();
        Host.waitFor(() -> Host.find(activity, R.id.btn_album) != null);
        Host.find(activity, R.id.btn_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(activity.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), PNG);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), Files.readAllBytes(photo.toPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // frames are drawn: the upload dialog shows while the file goes up
    }

    /** The settings of a circle, opened from its home page's title bar. */
    static CreateCircleActivity circleSettings(int id) {
        CircleHomePageActivity home = Host.launch(CircleHomePageActivity.class, new Intent().putExtra("circle_id", id));
        tap(home, home.getString(R.string.setting));
        return Host.next(home, CreateCircleActivity.class);
    }

    /** Picks the circle of a post on ChooseCircleActivity. */
    static void chooseCircle(PublishDynamicActivity publish, String name) {
        publish.findViewById(R.id.tv_choose_circle).performClick();
        ChooseCircleActivity choose = Host.next(publish, ChooseCircleActivity.class);
        tap(choose, name);
        tap(choose, choose.getString(R.string.finish));
        back(publish, choose);
    }

    /** The add tile opens the album; the first photos are ticked and "finish" returns them. */
    static void pickAlbumPhotos(PublishDynamicActivity publish, int count) {
        ((RecyclerView) publish.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        LocalAlbumActivity album = Host.next(publish, LocalAlbumActivity.class);
        RecyclerView photos = album.findViewById(R.id.recyclerview_photo);
        for (int i = 0; i < count; i++) photos.getChildAt(i).findViewById(R.id.cb_selected).performClick();
        album.findViewById(R.id.tv_title_right).performClick();
        back(publish, album);
    }

    /** Runs the upload service the publish screen started (Robolectric only records the start). */
    static void runUploadService() {
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadPhotoService.class, upload).create().startCommand(0, 1);
    }

    /** The phone's photo album: two pictures in one folder. */
    public static class Photos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 1; i <= 2; i++) {
                File file = new File(getContext().getCacheDir(), "shot" + i + ".png");
                try {
                    Files.write(file.toPath(), PNG);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) row.add(column.equals(MediaStore.Images.Media.DATA) ? file.getPath() : (Object) 7);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Closes a finished screen and hands its result to the screen that started it for one. */
    static void back(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        Host.destroy(done);
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Taps a tab of the screen's SmartTabLayout and lets the pager settle. */
    static void tab(Activity activity, int index) {
        ((SmartTabLayout) activity.findViewById(R.id.smart_tab)).getTabAt(index).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.viewpager).computeScroll(); // what the next frame's draw does
    }

    /** Taps what shows this text (the row or button holding it) on the screen or in its open dialogs. */
    static void tap(Activity activity, String text) {
        shows(activity, text);
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
        }
        for (View root : roots) {
            View v = withText(root, text);
            while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap shows " + text);
    }

    /** Waits until the screen shows these texts. */
    static void shows(Activity activity, String... texts) {
        Host.waitFor(() -> Host.texts(activity).containsAll(Arrays.asList(texts)));
    }

    /** The list row that shows this text. */
    static View row(Activity activity, String text) {
        View v = withText(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the latest toast (Toaster shows its text in a custom view). */}
