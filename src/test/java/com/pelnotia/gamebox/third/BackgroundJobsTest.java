package com.pelnotia.gamebox.third;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.Intents;
import com.igexin.sdk.PushManager;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.login.DownloadManager;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.service.DateChangeReceiver;
import com.pelnotia.gamebox.service.DownloadService;
import com.pelnotia.stubserver.Store;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.circle.CircleHomePageActivity;
import com.pelnotia.gamebox.ui.circle.CircleMsgActivity;
import com.pelnotia.gamebox.ui.circle.CircleQrCodeActivity;
import com.pelnotia.gamebox.ui.circle.CircleRecordListFragment;
import com.pelnotia.gamebox.ui.circle.JoinCircleActivity;
import com.pelnotia.gamebox.ui.circle.PreViewImageActivity;
import com.pelnotia.gamebox.ui.common.MessageFragment;
import com.pelnotia.gamebox.ui.common.PushActionActivity;
import com.pelnotia.gamebox.ui.common.PushTipActivity;
import com.pelnotia.gamebox.ui.common.SettingActivity;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.dialog.AdDialog;
import com.pelnotia.gamebox.ui.game.GameDetailActivity;
import com.pelnotia.gamebox.ui.redpacket.DismantlRedEnvelopeActivity;
import com.pelnotia.gamebox.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J1 to J4: push, receivers, QR codes, the shared dialogs. */
public class BackgroundJobsTest extends AppTest {
    private static final String CIRCLE_CODE_HOST = System.getProperty("gamebox.server") + "/mobile.php";

    @Test
    public void aPushMessageNotifiesAndItsTapOpensThePage() throws Exception {
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        for (int game : new int[]{101, 102}) {
            String payload = "{\"type\":0,\"title\":\"New game " + game + "\",\"content\":\"Star Quest is out\","
                    + "\"data\":\"{\\\"page\\\":\\\"gameDetail\\\",\\\"gameId\\\":" + game + "}\"}";
            assertTrue(PushManager.getInstance().sendTransmitMessage(main, payload.getBytes(StandardCharsets.UTF_8)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        Notification older = shown.stream().filter(n -> "New game 101".equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())).findFirst().get();
        assertEquals("Star Quest is out", older.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // tapping the older of the two opens its own page
        PushActionActivity router = Host.launch(PushActionActivity.class, shadowOf(older.contentIntent).getSavedIntent());
        assertTrue(router.isFinishing());
        GameDetailActivity detail = Host.next(router, GameDetailActivity.class);
        assertEquals(101, detail.getIntent().getIntExtra("gameId", 0));
        Host.waitFor(() -> Host.texts(detail).contains("Star Quest"));
    }

    @Test
    public void eachPushPageOpensItsScreenAndABadPayloadOpensNothing() {
        Host.signIn("13800000002", "abc123");
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Intent web = routed(main, "{\"page\":\"web\",\"url\":\"http://127.0.0.1/news\"}");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", web.getStringExtra("url"));
        assertEquals(101, routed(main, "{\"page\":\"gameDetail\",\"gameId\":101}").getIntExtra("gameId", 0));
        assertEquals(CircleRecordListFragment.class, routed(main, "{\"page\":\"circleApply\"}").getSerializableExtra("fragment"));
        assertEquals(CircleMsgActivity.class.getName(), routed(main, "{\"page\":\"circleNotice\"}").getComponent().getClassName());
        Intent packet = routed(main, "{\"page\":\"redpacket\",\"red_packet_no\":\"RP1001\"}");
        assertEquals(DismantlRedEnvelopeActivity.class.getName(), packet.getComponent().getClassName());
        assertEquals("RP1001", packet.getStringExtra("needOpen"));
        assertEquals(MessageFragment.class, routed(main, "{\"page\":\"somethingNew\"}").getSerializableExtra("fragment"));
        Intent notices = routed(main, "{\"page\":\"myNotice\"}");
        assertEquals(MessageFragment.class, notices.getSerializableExtra("fragment"));
        FragmentHolderActivity list = Host.launch(FragmentHolderActivity.class, notices);
        Host.waitFor(() -> Host.texts(list).contains("Welcome to Gamebox: play, read and earn coins."));
        // a payload that isn't JSON, or lacks the page's key, opens nothing; nor does a bare start
        assertNull(routed(main, "not json"));
        assertNull(routed(main, "{\"page\":\"redpacket\"}"));
        assertNull(routed(main, "{\"url\":\"http://127.0.0.1/news\"}"));
        PushActionActivity bare = Host.launch(PushActionActivity.class, new Intent(main, PushActionActivity.class));
        assertTrue(bare.isFinishing());
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    /** The screen the router opened for a push's data (null for none); the router has closed. */
    private static Intent routed(MainActivity main, String data) {
        PushActionActivity.dispatch(data);
        PushActionActivity router = Host.next(main, PushActionActivity.class);
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void theTipShowsTheMessageATapRoutesItAndUnattendedItClosesItself() {
        Intent intent = new Intent().putExtra("title", "Circle").putExtra("content", "Bob wants to join")
                .putExtra("data", "{\"page\":\"circleNotice\"}");
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        PushTipActivity tip = Host.launch(PushTipActivity.class, intent);
        assertEquals(Arrays.asList("Circle", "Bob wants to join"), Host.texts(tip));
        tip.findViewById(R.id.box_content).performClick();
        assertTrue(tip.isFinishing());
        PushActionActivity router = Host.next(main, PushActionActivity.class);
        assertEquals(CircleMsgActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        PushTipActivity alone = Host.launch(PushTipActivity.class, intent);
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(alone.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(alone.isFinishing());
    }

    @Test
    public void theMainScreensReceiversRefreshTheUserOnANewMonthAndOnReconnect() throws Exception {
        Store store = Host.server().store;
        JsonObject alice = store.newUser(String.format("1392%07d", store.table("users").size()), "abc123", null);
        Host.signIn(Store.str(alice, "account"), "abc123");
        alice.addProperty("signature", "first");
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.waitFor(() -> "first".equals(UserManager.getCurrentUser().signature));
        // the date changes within the month: no refresh
        alice.addProperty("signature", "second");
        main.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        settle();
        assertEquals("first", UserManager.getCurrentUser().signature);
        // the receiver was made last month: the first date change of this month refreshes
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof DateChangeReceiver) lastMonth(w.getBroadcastReceiver(), (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12);
        }
        main.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        Host.waitFor(() -> "second".equals(UserManager.getCurrentUser().signature));
        // connectivity changes: refreshed while a network is up, not while none is
        alice.addProperty("signature", "third");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo up = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("second", UserManager.getCurrentUser().signature);
        shadowOf(connectivity).setActiveNetworkInfo(up);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor(() -> "third".equals(UserManager.getCurrentUser().signature));
    }

    @Test
    public void theScannerReadsTheCircleCodeSavedFromTheCirclePageAndOpensTheCircle() {
        Host.signIn("13800000001", "abc123");
        Host.grantPermissions();
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        CircleHomePageActivity.start(301);
        CircleHomePageActivity home = Host.next(main, CircleHomePageActivity.class);
        Host.waitFor(() -> Host.texts(home).contains("Star Quest fans"));
        Host.find(home, R.id.img_qr_code).performClick();
        CircleQrCodeActivity qr = Host.next(home, CircleQrCodeActivity.class);
        Host.find(qr, R.id.tv_title_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_save).performClick();
        String saved = ShadowToast.getTextOfLatestToast().replace("Saved to ", "");
        Host.find(qr, R.id.tv_title_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_scan).performClick();
        QrCodeCaptureActivity capture = Host.next(qr, QrCodeCaptureActivity.class);
        pickImage(capture, saved);
        Host.waitFor(capture::isFinishing);
        JoinCircleActivity join = Host.next(capture, JoinCircleActivity.class);
        Host.waitFor(() -> Host.texts(join).contains("Star Quest fans"));
    }

    @Test
    public void codesOtherThanACircleShowTheirTipOrAskToSignIn() throws Exception {
        Host.grantPermissions();
        MainActivity main = Host.launch(MainActivity.class, new Intent().putExtra("showTab", 4));
        // the camera's reading of a red-packet code, signed out: the sign-in screen and its message
        main.findViewById(R.id.tv_scan_qrcode).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, CIRCLE_CODE_HOST + "?type=1&params=abc"));
        assertEquals(main.getString(R.string.tip_unlogin), Host.toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // text that is no link of the app's server: the error tip, the scanner stays open
        QrCodeCaptureActivity capture = Host.launch(QrCodeCaptureActivity.class, scan);
        pickImage(capture, qrImage("hello"));
        Host.waitFor(() -> Host.texts(capture).contains(capture.getString(R.string.tip_screen_qrcode_err)));
        assertFalse(capture.isFinishing());
        Host.find(capture, R.id.btn_right).performClick();
        Host.waitFor(() -> Host.find(capture, R.id.tv_content) == null);
        // a red-packet code signed in: its params are RC4-decoded with hidden strings (blocked), so the tip shows
        Host.destroy(capture);
        Host.signIn("13800000001", "abc123");
        QrCodeCaptureActivity again = Host.launch(QrCodeCaptureActivity.class, scan);
        pickImage(again, qrImage(CIRCLE_CODE_HOST + "?type=1&params=abc"));
        Host.waitFor(() -> Host.texts(again).contains(again.getString(R.string.tip_screen_qrcode_err)));
        assertFalse(again.isFinishing());
    }

    /** Picks the image from the device's gallery, as tapping "album" on the scanner does. */
    private static void pickImage(QrCodeCaptureActivity capture, String path) {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(capture.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), gallery);
        Host.find(capture, R.id.tv_album).performClick();
        Intent pick;
        do { // the scanner asked for the camera first
            pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_CHOOSER.equals(pick.getAction()));
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    private static String qrImage(String text) throws Exception {
        Bitmap code = new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, 400, 400);
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/code" + System.nanoTime() + ".jpg";
        assertTrue(FileUtils.saveBitmap(code, path));
        return path;
    }

    @Test
    public void theSharedDialogsShowTheirContentAndTheirButtonsAct() {
        Host.signIn("13800000001", "abc123");
        Host.grantPermissions();
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        // a new version on the server: the setting screen's version row offers it, "update" downloads it
        JsonObject about = Host.server().store.object("about_us");
        JsonObject released = about.deepCopy();
        about.addProperty("version", 247600);
        about.addProperty("version_name", "2.4.7.600");
        about.addProperty("version_desc", "Faster downloads");
        try {
            updateDialog(main);
        } finally {
            for (String key : released.keySet()) about.add(key, released.get(key));
        }
        // the ad: its picture dispatches its page
        AdDialog.newInstance("{\"image\":\"" + CIRCLE_CODE_HOST + "\",\"page\":\"circleNotice\"}").showSelf();
        Host.waitFor(() -> Host.find(main, R.id.iv_img) != null);
        Host.find(main, R.id.iv_img).performClick();
        Host.next(main, PushActionActivity.class);
        // a circle post's picture: a long press offers to save it, "save" saves it
        PreViewImageActivity.launch(new java.util.ArrayList<>(Arrays.asList(CIRCLE_CODE_HOST)), 0);
        PreViewImageActivity preview = Host.next(main, PreViewImageActivity.class);
        ((ViewPager) preview.findViewById(R.id.vp_pic)).getChildAt(0).performLongClick();
        Host.waitFor(() -> Host.find(preview, R.id.btn_save) != null);
        Host.find(preview, R.id.btn_save).performClick();
        assertTrue(new File(Host.toast().replace("Saved to ", "")).length() > 0);
        // a web page's prompt: the input dialog takes no blank answer and hands the typed one back
        WebViewActivity.openUrl(null, CIRCLE_CODE_HOST);
        WebViewActivity web = Host.next(main, WebViewActivity.class);
        WebView view = webView(web.getWindow().getDecorView());
        JsPromptResult answer = new JsPromptResult(result -> { });
        shadowOf(view).getWebChromeClient().onJsPrompt(view, CIRCLE_CODE_HOST, "Your nickname?", "nickname", answer);
        Host.waitFor(() -> Host.texts(web).contains("Your nickname?"));
        EditText input = Host.find(web, R.id.edt_input);
        input.setText("  ");
        assertFalse(Host.find(web, R.id.btn_confirm).isEnabled());
        input.setText("Neo");
        Host.find(web, R.id.btn_confirm).performClick();
        assertEquals("Neo", answer.getStringResult());
        Host.waitFor(() -> Host.find(web, R.id.edt_input) == null);
    }

    /** The setting screen's version row offers the new version; "update" downloads it, "close" closes. */
    private static void updateDialog(MainActivity main) {
        main.findViewById(R.id.tv_setting).performClick();
        SettingActivity setting = Host.next(main, SettingActivity.class);
        Host.waitFor(() -> setting.findViewById(R.id.iv_version_dot).isShown());
        setting.findViewById(R.id.tv_current_version).performClick();
        Host.waitFor(() -> Host.texts(setting).contains("Faster downloads"));
        assertTrue(Host.texts(setting).contains(setting.getString(R.string.tip_update_to_x, "2.4.7.600")));
        Host.find(setting, R.id.btn_update).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").endsWith("/files/demo-game.apk"));
        DownloadManager.getInstance().removeFromMap(download.getStringExtra("url"));
        Host.find(setting, R.id.iv_close).performClick();
        Host.waitFor(() -> Host.find(setting, R.id.btn_update) == null);
        Host.destroy(setting);
    }

    /** The text of the latest toast (Toaster shows its text in a custom view). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void lastMonth(BroadcastReceiver receiver, int month) throws Exception {
        Field field = DateChangeReceiver.class.getDeclaredField("lastMonth");
        field.setAccessible(true);
        field.set(receiver, month);
    }
}
