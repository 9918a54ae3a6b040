package com.pelnotia.gamebox.ui.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.config.CacheRegistry;
import com.pelnotia.gamebox.config.UserPrefs;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.common.AboutUsActivity;
import com.pelnotia.gamebox.ui.common.SettingActivity;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.contact.ContactActivity;
import com.pelnotia.gamebox.ui.pay.PayPasswordActivity;
import com.pelnotia.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1 to B8: register, sign in, sign out, password reset, profile, security, real name, invites. */
public class AccountJobsTest extends AppTest {
    /** The server's log lines ("[stub] POST /app.php/user/send_msg [...] -> 200"): the calls that reached it. */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private PrintStream out;

    @Before
    public void listen() {
        out = System.out;
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("[stub]")) calls.add(line);
                super.println(line);
            }
        });
    }

    @After
    public void unlisten() {
        System.setOut(out);
    }

    private boolean sent(String path) {
        return calls.stream().anyMatch(l -> l.toLowerCase().contains("/app.php/" + path.toLowerCase() + " "));
    }

    /** Lets any call the last action started reach the server, then checks none of these paths did. */
    private void assertNotSent(String... paths) {
        Host.waitFor(() -> true);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (String path : paths) assertFalse(path, sent(path));
    }

    private static MainActivity mine() {
        return Host.launch(MainActivity.class, new Intent().putExtra("showTab", 4));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) Host.find(a, id)).setText(text);
    }

    private static void click(Activity a, int id) {
        Host.find(a, id).performClick();
    }

    private static JsonObject user(int id) {
        return Host.server().store.userById(id);
    }

    /** The process ends and starts again: the static user is gone and GameBoxApp reads UserPrefs anew. */
    private static void restart() throws Exception {
        Field user = UserManager.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(null, null);
        Field prefs = CacheRegistry.class.getDeclaredField("prefsMap");
        prefs.setAccessible(true);
        ((Map<?, ?>) prefs.get(null)).clear();
        UserManager.refreshUser();
    }

    /** The URL the web screen loaded and the page the server answers there. */
    private static String page(WebViewActivity web) throws Exception {
        WebView view = web.findViewById(R.id.webview);
        String url = shadowOf(view).getLastLoadedUrl();
        return url + "\n" + new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void b1_registerChecksThePhoneAndTheAgreementAndShowsTheRules() throws Exception {
        MainActivity main = mine();
        click(main, R.id.iv_avatar);
        LoginActivity login = Host.next(main, LoginActivity.class);
        click(login, R.id.tv_reg);
        RegisterActivity register = Host.next(login, RegisterActivity.class);
        click(register, R.id.tv_get_checkcode);
        assertEquals(register.getString(R.string.tip_input_phone), Host.toast());
        // the phone pattern is one of the hidden strings: every number is refused
        type(register, R.id.edt_phone, "13900000009");
        click(register, R.id.tv_get_checkcode);
        assertEquals(register.getString(R.string.tip_phone_fromat_err), Host.toast());
        assertNotSent("user/send_msg");
        // the agreement box switches the register button
        assertFalse(Host.find(register, R.id.btn_register).isEnabled());
        click(register, R.id.cb_rule);
        click(register, R.id.cb_rule);
        assertTrue(Host.find(register, R.id.btn_register).isEnabled());
        click(register, R.id.cb_rule);
        assertFalse(Host.find(register, R.id.btn_register).isEnabled());
        click(register, R.id.tv_rule);
        assertTrue(page(Host.next(register, WebViewActivity.class)).contains("User agreement"));
    }

    @Test
    public void b2_signInStopsAtTheHiddenPhoneCheckAndWechatSaysItIsMissing() {
        MainActivity main = mine();
        click(main, R.id.iv_avatar);
        LoginActivity login = Host.next(main, LoginActivity.class);
        click(login, R.id.img_next_phone);
        assertEquals(login.getString(R.string.tip_input_phone), Host.toast());
        type(login, R.id.edt_phone, "13800000001");
        click(login, R.id.img_next_phone);
        assertEquals(login.getString(R.string.tip_phone_fromat_err), Host.toast());
        click(login, R.id.iv_wechat);
        assertEquals(login.getString(R.string.tip_wechat_not_install), Host.toast());
        assertNotSent("user/checkNumber", "user/wechat_login");
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void b3_aSignedInUserOutlivesARestartAndSignOutClearsIt() throws Exception {
        UserInfo alice = Host.signIn("13800000001", "abc123");
        restart();
        assertEquals(alice.token, UserPrefs.getInstance().getUserInfo().token);
        assertTrue(UserManager.isLoggedIn());
        assertEquals(alice.token, UserManager.getToken());
        MainActivity main = mine();
        assertTrue(Host.texts(main).contains("Alice"));
        click(main, R.id.tv_setting);
        SettingActivity setting = Host.next(main, SettingActivity.class);
        click(setting, R.id.btn_logout);
        Host.waitFor(() -> Host.texts(setting).contains(setting.getString(R.string.tip_logout)));
        click(setting, R.id.btn_right);
        assertTrue(setting.isFinishing());
        assertNull(UserPrefs.getInstance().getUserInfo());
        assertEquals("", UserManager.getToken());
        assertTrue(Host.texts(main).contains(main.getString(R.string.unlogin)));
        restart();
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void b4_passwordResetFromAccountSecurityStopsAtTheHiddenPhoneCheck() {
        Host.signIn("13800000002", "abc123");
        MainActivity main = mine();
        click(main, R.id.tv_account_security);
        AccountSecurityActivity security = Host.next(main, AccountSecurityActivity.class);
        click(security, R.id.tv_modify_password);
        ModifyPasswordActivity reset = Host.next(security, ModifyPasswordActivity.class);
        assertTrue(Host.texts(reset).contains(reset.getString(R.string.modify_password)));
        click(reset, R.id.tv_get_checkcode);
        assertEquals(reset.getString(R.string.tip_input_phone), Host.toast());
        type(reset, R.id.edt_phone, "13800000002");
        type(reset, R.id.edt_check_code, "123456");
        click(reset, R.id.btn_next);
        assertEquals(reset.getString(R.string.tip_phone_fromat_err), Host.toast());
        assertNotSent("user/forget_send_msg", "user/forget_sms_verify");
    }

    @Test
    public void b5_profileEditsReachTheServerAndTheScreen() throws Exception {
        Host.signIn("13800000001", "abc123");
        MainActivity main = mine();
        click(main, R.id.iv_avatar);
        UserInfoSettingActivity info = Host.next(main, UserInfoSettingActivity.class);
        assertTrue(Host.texts(info).contains("Alice"));

        click(info, R.id.tv_nick_title);
        EditNickAndSexActivity nick = Host.next(info, EditNickAndSexActivity.class);
        type(nick, R.id.edt_nick, "Alicia");
        click(nick, R.id.tv_title_right);
        Host.waitFor(nick::isFinishing);
        Host.destroy(nick);
        assertEquals("Alicia", user(1).get("nickname").getAsString());

        click(info, R.id.tv_signature_title);
        EditNickAndSexActivity signature = Host.next(info, EditNickAndSexActivity.class);
        type(signature, R.id.edt_signature, "Hello there");
        assertTrue(Host.texts(signature).contains("19"));
        click(signature, R.id.tv_title_right);
        Host.waitFor(signature::isFinishing);
        Host.destroy(signature);

        click(info, R.id.tv_sex_title);
        EditNickAndSexActivity sex = Host.next(info, EditNickAndSexActivity.class);
        click(sex, R.id.rb_male);
        click(sex, R.id.tv_title_right);
        Host.waitFor(sex::isFinishing);
        Host.destroy(sex);
        assertEquals(0, user(1).get("sex").getAsInt());
        List<String> texts = Host.texts(info);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Alicia", "Hello there", info.getString(R.string.male))));

        pickAvatar(info);
        Host.waitFor(() -> sent("Files/upload_head"));
        Host.waitFor(() -> info.getString(R.string.upload_success).equals(Host.toast()));
        String head = user(1).get("head_img").getAsString();
        assertTrue(head, head.contains("/files/up"));
        assertTrue(UserManager.getCurrentUser().head_img.endsWith(head.substring(head.lastIndexOf('/'))));
    }

    /** The avatar row: the gallery picks a picture, the cropper writes it out, the screen uploads it. */
    private static void pickAvatar(UserInfoSettingActivity info) throws Exception {
        Host.grantPermissions();
        ComponentName gallery = new ComponentName("gallery", "Pick");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter(Intent.ACTION_PICK));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter("com.android.camera.action.CROP"));
        click(info, R.id.tv_avatar_title);
        Host.waitFor(() -> Host.find(info, R.id.btn_album) != null);
        click(info, R.id.btn_album);
        File picked = new File(info.getCacheDir(), "picked.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(output.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static IntentFilter filter(String action) {
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            f.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    @Test
    public void b6_securityAndSettingsShowTheServersAccount() {
        Host.signIn("13800000001", "abc123");
        MainActivity main = mine();
        click(main, R.id.tv_account_security);
        AccountSecurityActivity security = Host.next(main, AccountSecurityActivity.class);
        Host.waitFor(() -> Host.texts(security).contains(security.getString(R.string.recognized)));
        assertTrue(Host.texts(security).contains("13800000001"));
        click(security, R.id.tv_bind_wx_title);
        assertEquals(security.getString(R.string.tip_wechat_not_install), Host.toast());
        click(security, R.id.tv_pay_password);
        Host.next(security, PayPasswordActivity.class);

        AccountSettingActivity setting = Host.launch(AccountSettingActivity.class, new Intent());
        Host.waitFor(() -> Host.texts(setting).contains(setting.getString(R.string.recognized)));
        assertTrue(Host.texts(setting).contains(setting.getString(R.string.disbind)));

        click(main, R.id.tv_setting);
        SettingActivity settings = Host.next(main, SettingActivity.class);
        click(settings, R.id.tv_clean_cache);
        Host.waitFor(() -> Host.texts(settings).contains(FileUtils.formatFileSize(0)));

        click(main, R.id.tv_about_us);
        AboutUsActivity about = Host.next(main, AboutUsActivity.class);
        Host.waitFor(() -> Host.texts(about).contains(about.getString(R.string.tip_latest_version)));
    }

    @Test
    public void b7_realNameChecksStopAtTheHiddenPatternsAndTheClaimShowsItsState() {
        Host.signIn("13800000002", "abc123");
        MainActivity main = mine();
        click(main, R.id.tv_account_security);
        AccountSecurityActivity security = Host.next(main, AccountSecurityActivity.class);
        Host.waitFor(() -> Host.texts(security).contains(security.getString(R.string.unrecognized)));
        click(security, R.id.tv_recognize_title);
        RealnameRecognizeActivity realname = Host.next(security, RealnameRecognizeActivity.class);
        click(realname, R.id.btn_commit);
        assertEquals(realname.getString(R.string.tip_input_real_name), Host.toast());
        type(realname, R.id.edt_real_name, "Bob Chen");
        type(realname, R.id.edt_idcard, "110101199001011235");
        click(realname, R.id.btn_commit);
        assertEquals(realname.getString(R.string.tip_real_name_illegal), Host.toast());
        assertNotSent("User/idcard_change");

        click(realname, R.id.tv_hint);
        GetBackIdCardActivity claim = Host.next(realname, GetBackIdCardActivity.class);
        Host.waitFor(() -> Host.find(claim, R.id.rl_main).isShown());
        type(claim, R.id.edt_real_name, "Bob Chen");
        click(claim, R.id.btn_commit);
        assertEquals(claim.getString(R.string.tip_real_name_illegal), Host.toast());
        // a claim the server refused offers to apply again
        Host.server().store.add("idcard_claims", Store.obj("user_id", 2, "status", 3));
        GetBackIdCardActivity again = Host.launch(GetBackIdCardActivity.class, new Intent());
        Host.waitFor(() -> Host.texts(again).contains(again.getString(R.string.idcard_audit_state2)));
        click(again, R.id.btn_retry);
        assertTrue(Host.find(again, R.id.rl_main).isShown());
    }

    @Test
    public void b8_inviteCodeBindsThePosterSharesAndTheMenuPagesOpen() throws Exception {
        Host.signIn("13800000002", "abc123");
        AccountSettingActivity setting = Host.launch(AccountSettingActivity.class, new Intent());
        Host.waitFor(() -> sent("user/get_user_info") && !setting.isLoadingVisible());
        click(setting, R.id.tv_invite_code_title);
        InputInviteCodeActivity input = Host.next(setting, InputInviteCodeActivity.class);
        type(input, R.id.edt_invite_code, "100001");
        click(input, R.id.btn_commit);
        Host.waitFor(input::isFinishing);
        Host.destroy(input);
        assertEquals(input.getString(R.string.tip_invite_code_bind_success), Host.toast());
        assertEquals("100001", user(2).get("bind_invite_code").getAsString());
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Host.waitFor(() -> Host.texts(setting).contains("100001"));

        ShareInviteCodeActivity share = Host.launch(ShareInviteCodeActivity.class, new Intent().putExtra("inviteCode", "100002"));
        Host.waitFor(() -> sent("invitation/invite_poster"));
        Host.waitFor(() -> Host.texts(share).contains("100002"));
        click(share, R.id.btn_share);
        Host.waitFor(() -> Host.find(share, R.id.tv_wechat) != null);
        click(share, R.id.tv_wechat);
        Host.waitFor(() -> share.getString(R.string.tip_wechat_not_install).equals(Host.toast()));
        click(share, R.id.btn_share);
        Host.waitFor(() -> Host.find(share, R.id.tv_qq) != null && Host.find(share, R.id.tv_qq).isShown());
        click(share, R.id.tv_qq);
        Host.waitFor(() -> share.getString(R.string.share_success).equals(Host.toast()));

        // the invite page's contact list (its getContacts bridge opens it): one row invited by SMS
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        ContactActivity contacts = Host.launch(ContactActivity.class, new Intent());
        assertTrue(Host.texts(contacts).contains("Dave"));
        click(contacts, R.id.btn_action);
        Host.waitFor(() -> contacts.getString(R.string.tip_invite_success).equals(Host.toast()));
        assertEquals("13900000004", Host.server().store.find("invites", "user_id", 2).get("phone").getAsString());
        Host.waitFor(() -> Host.texts(contacts).contains(contacts.getString(R.string.invited)));

        MainActivity main = mine();
        click(main, R.id.tv_invite_friend);
        assertTrue(page(Host.next(main, WebViewActivity.class)).contains("Invite friends"));
        click(main, R.id.tv_help_center);
        String help = page(Host.next(main, WebViewActivity.class));
        assertTrue(help, help.contains("token=") && help.contains("<ul><li>"));
    }

    /** The phone's contacts, as the contacts app serves them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"Dave", "139 0000 0004"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void signedOutOrUnverifiedUsersAreSentToSignInOrToVerify() {
        MainActivity main = mine();
        click(main, R.id.tv_account_security);
        assertEquals(main.getString(R.string.tip_unlogin), Host.toast());
        Host.next(main, LoginActivity.class);
        Host.signIn("13800000002", "abc123");
        AccountSecurityActivity security = Host.launch(AccountSecurityActivity.class, new Intent());
        click(security, R.id.tv_pay_password);
        Host.waitFor(() -> Host.texts(security).contains(security.getString(R.string.tip_idcard_unrecognize)));
        click(security, R.id.btn_right);
        Host.next(security, RealnameRecognizeActivity.class);
    }

    @Test
    public void aBlankNicknameIsRefusedAndAWrongInviteCodeShowsTheServersMessage() {
        Host.signIn("13800000002", "abc123");
        UserInfoSettingActivity info = Host.launch(UserInfoSettingActivity.class, new Intent());
        click(info, R.id.tv_nick_title);
        EditNickAndSexActivity nick = Host.next(info, EditNickAndSexActivity.class);
        type(nick, R.id.edt_nick, "   ");
        click(nick, R.id.tv_title_right);
        assertEquals(nick.getString(R.string.tip_input_nick), Host.toast());
        assertEquals("", ((EditText) Host.find(nick, R.id.edt_nick)).getText().toString());
        assertNotSent("user/update_user");

        InputInviteCodeActivity input = Host.launch(InputInviteCodeActivity.class, new Intent());
        type(input, R.id.edt_invite_code, "999999");
        click(input, R.id.btn_commit);
        Host.waitFor(() -> "No such invite code(1001)".equals(Host.toast()));
        assertFalse(input.isFinishing());
        assertEquals("", user(2).get("bind_invite_code").getAsString());
    }

    @Test
    public void aTokenTheServerDroppedSignsOutAndAFailedAvatarUploadOffersARetry() throws Exception {
        UserInfo bob = Host.signIn("13800000002", "abc123");
        Host.server().store.dropToken(bob.token);
        UserInfoSettingActivity info = Host.launch(UserInfoSettingActivity.class, new Intent());
        pickAvatar(info);
        Host.waitFor(() -> Host.texts(info).contains(info.getString(R.string.tip_upload_fail)));
        click(info, R.id.btn_right);
        Host.waitFor(() -> calls.stream().filter(l -> l.contains("/Files/upload_head")).count() == 2);
        assertEquals("{server}/files/avatar.png", user(2).get("head_img").getAsString());

        AccountSecurityActivity security = Host.launch(AccountSecurityActivity.class, new Intent());
        Host.waitFor(() -> !UserManager.isLoggedIn());
        assertNull(UserPrefs.getInstance().getUserInfo());
        Host.next(security, LoginActivity.class);
    }
}
