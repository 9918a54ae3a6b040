package com.pelnotia.gamebox.ui.coin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.channel.LinkHelper;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.user.RealnameRecognizeActivity;
import com.pelnotia.stubserver.CoinRoutes;
import com.pelnotia.stubserver.Store;
import com.pelnotia.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.List;

import static com.pelnotia.stubserver.CoinRoutes.UNIT;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs E1 to E5: coin home and sign-in, records, buy coins, unlock, send coins to a wallet. */
public class CoinJobsTest extends AppTest {
    private static int phones;

    /** A new account (first-login prize taken) with these fields, signed in. */
    public static JsonObject user(Object... fields) {
        String phone;
        do phone = String.format("1370000%04d", ++phones); while (store().userByAccount(phone) != null);
        JsonObject u = store().newUser(phone, "abc123", null);
        u.addProperty("_prize_taken", 1);
        for (int i = 0; i + 1 < fields.length; i += 2) u.add((String) fields[i], StubServer.GSON.toJsonTree(fields[i + 1]));
        Host.signIn(phone, "abc123");
        return u;
    }

    public static List<JsonObject> rows(String table, JsonObject u) { // the user's rows
        return store().where(table, "user_id", id(u));
    }

    public static <T extends View> T dialogView(FragmentActivity a, String tag, int id) {
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    public static boolean shows(Activity a, String text) {
        return Host.texts(a).contains(text);
    }

    /** Waits until the screen shows all these texts. */
    public static void see(Activity a, String... texts) {
        Host.waitFor(() -> Host.texts(a).containsAll(java.util.Arrays.asList(texts)));
    }

    /** Waits, letting the app's delayed tasks run, until the condition holds. */
    public static void later(java.util.function.BooleanSupplier condition) {
        Host.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, SECONDS);
            return condition.getAsBoolean();
        });
    }

    public static void waitToast(String text) {
        Host.waitFor(() -> text.equals(Host.toast()));
    }

    public static Store store() {
        return Host.server().store;
    }

    public static int id(JsonObject u) {
        return Store.integer(u, "user_id");
    }

    public static long coins(JsonObject u) {
        return Store.lng(u, "bgcc_balance");
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) Host.find(a, id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity a, int id) {
        return ((TextView) Host.find(a, id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        View view = Host.find(a, id);
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void check(Activity a, int id) {
        ((CheckBox) Host.find(a, id)).setChecked(true);
    }

    /** Toaster shows its text in a custom view. */
    /** The first view of this type on the screen. */
    public static <T extends View> T first(Activity a, Class<T> type) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(a.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (type.isInstance(v)) return type.cast(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    /** Closes a finished screen and hands its result to the one below, as the system does. */
    public static void back(Activity done, Activity below) {
        ShadowActivity shadow = shadowOf(done);
        Host.destroy(done);
        shadowOf(below).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    public static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static int dataCount(RecyclerView list) {
        return ((HeaderFooterAdapter<?>) list.getAdapter()).getDataCount();
    }

    @Test
    public void e1_homeCollectsAndSignsInOnceADay() {
        JsonObject u = user("bgcc_balance", 3000 * UNIT, "power", 0, "pot", 2 * UNIT);
        CoinRoutes.addBeans(store(), u, 4, 3);
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        see(main, main.getString(R.string.click_to_get), "3000");
        ((RecyclerView) dialogView(main, "SignInRecordDialog", R.id.recyclerView)).getChildAt(0).performClick();
        see(main, "You have signed in 1 days in a row");
        assertEquals("Signed in 1 days in a row", ((TextView) dialogView(main, "SignInRecordDialog", R.id.tv_durative_sign_in_count)).getText().toString());
        assertEquals(3001 * UNIT, coins(u));
        click(main, R.id.iv_close);
        click(main, R.id.tv_sign_in);
        see(main, main.getString(R.string.tomorrow_can_get));
        ((RecyclerView) dialogView(main, "SignInRecordDialog", R.id.recyclerView)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(1, Store.integer(u, "sign_in_count"));
        click(main, R.id.img_close);
        click(main, R.id.tv_get_game_gold);
        Host.waitFor(() -> coins(u) == 3006 * UNIT && "Collected".equals(Host.toast()));
        later(() -> text(main, R.id.tv_coin_nums).equals("3006"));
    }

    @Test
    public void e2_recordsPageAndPowerAndGrowth() {
        JsonObject u = user("lock_balance", 700, "power", 12);
        for (int i = 1; i <= 20; i++) CoinRoutes.addCoins(store(), u, i, "Reward " + i);
        CoinRoutes.addPower(store(), u, 4, "Read a headline");
        CoinRoutes.addVipPoints(store(), u, 30, "Coin purchase");
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        CoinFragment home = (CoinFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CoinFragment).findFirst().get();
        Host.waitFor(() -> home.power == 16);
        click(main, R.id.box_coin);
        FragmentHolderActivity records = Host.next(main, FragmentHolderActivity.class);
        see(records, "Reward 20", "Earned 210");
        RecyclerView list = first(records, RecyclerView.class);
        assertEquals(15, dataCount(list));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.waitFor(() -> dataCount(list) == 21);
        click(main, R.id.tv_mineral_power);
        FragmentHolderActivity power = Host.next(main, FragmentHolderActivity.class);
        see(power, "Read a headline", "+4", "16");
        click(power, R.id.tv_history);
        FragmentHolderActivity history = Host.next(power, FragmentHolderActivity.class);
        see(history, "Read a headline", "+4");
        LinkHelper.openLink(main, "gameboxlink://VipGrowthRecord", false);
        FragmentHolderActivity growth = Host.next(main, FragmentHolderActivity.class);
        see(growth, "Current growth: 30", "+30");
    }

    @Test
    public void e3_buyCoinsStaysUnpaid() {
        JsonObject u = user("bgcc_balance", 100 * UNIT);
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        click(main, R.id.tv_recharge);
        BuyCoinActivity buy = Host.next(main, BuyCoinActivity.class);
        see(buy, "0.01", "100000");
        type(buy, R.id.edt_other_amount, "3000000000");
        assertEquals("", text(buy, R.id.edt_other_amount));
        type(buy, R.id.edt_other_amount, "250");
        assertTrue(shows(buy, "2.50元"));
        check(buy, R.id.cb_rule);
        click(buy, R.id.btn_confirm);
        Host.waitFor(() -> rows("orders", u).size() == 1 && !buy.isLoadingVisible());
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(2.5, Store.num(rows("orders", u).get(0), "money"), 0.001);
        assertNull(Host.toast());
        click(buy, R.id.rb_wechat);
        click(buy, R.id.btn_confirm);
        Host.waitFor(() -> rows("orders", u).size() == 2 && buy.getString(R.string.pay_fail).equals(Host.toast()));
        assertEquals(100 * UNIT, coins(u));
        assertEquals(0, Store.integer(u, "vip_point"));
    }

    @Test
    public void e4_freeUnlockThenFlexibleUnpaid() {
        JsonObject u = user("lock_balance", 2000, "free_quota", 500);
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        click(main, R.id.box_coin);
        FragmentHolderActivity records = Host.next(main, FragmentHolderActivity.class);
        see(records, "2000");
        click(records, R.id.tv_unlocked);
        RegularUnLockCoinActivity regular = Host.next(records, RegularUnLockCoinActivity.class);
        see(regular, "500");
        click(regular, R.id.tv_unlock_status);
        assertEquals(regular.getString(R.string.tip_regular_unlock_coin_rule), Host.toast());
        check(regular, R.id.cb_rule);
        click(regular, R.id.tv_unlock_status);
        see(regular, "1500");
        assertEquals("Unlocked 500 coins", Host.toast());
        assertEquals(500 * UNIT, coins(u));
        click(regular, R.id.btn_unlock_more);
        FlexibleUnlockCoinActivity flexible = Host.next(regular, FlexibleUnlockCoinActivity.class);
        see(flexible, "1500");
        type(flexible, R.id.edt_coin, "5000");
        assertEquals("1500", text(flexible, R.id.edt_coin));
        type(flexible, R.id.edt_coin, "3000000000");
        assertEquals("1500", text(flexible, R.id.edt_coin));
        type(flexible, R.id.edt_coin, "250");
        click(flexible, R.id.tv_unlock);
        assertEquals(flexible.getString(R.string.tip_input_unlock_coin), Host.toast());
        type(flexible, R.id.edt_coin, "300");
        check(flexible, R.id.cb_rule);
        click(flexible, R.id.tv_unlock);
        assertTrue(shows(flexible, "Fee: 15 coins"));
        click(flexible, R.id.tv_goto_pay);
        Host.waitFor(() -> rows("orders", u).size() == 1 && flexible.getString(R.string.pay_fail).equals(Host.toast()));
        assertEquals(15, Store.num(rows("orders", u).get(0), "money"), 0.001);
        assertEquals(1500, Store.integer(u, "lock_balance"));
    }

    @Test
    public void e5_sendToAWalletFromTheAddressBook() {
        JsonObject u = user("bgcc_balance", 800 * UNIT, "age_status", 2, "paypass_set", 1, "_pay_password", "147258");
        Store s = store();
        String code = "LC" + s.hex(16);
        JsonObject link = s.add("link_codes", Store.obj("linkcode", code, "num", 500));
        s.add("wallets", Store.obj("id", s.nextId("wallets", "id"), "user_id", id(u), "name", "Old", "address", "A9xK3mPq7RtV2wYz8bCdEfGhJkLmNoQ"));
        // nothing opens it in this version: its own intent
        UpLinkActivity up = Host.launch(UpLinkActivity.class, new Intent());
        see(up, "800");
        click(up, R.id.tv_wallet);
        FragmentHolderActivity book = Host.next(up, FragmentHolderActivity.class);
        see(book, "Old");
        click(book, R.id.tv_add_address);
        WalletAddressEditActivity add = Host.next(book, WalletAddressEditActivity.class);
        type(add, R.id.edt_wallet_name, "Cold");
        type(add, R.id.edt_wallet_address, "A9xK3mPq7RtV2wYz8bCdEfGhJkLmNoP");
        click(add, R.id.btn_commit);
        Host.waitFor(add::isFinishing);
        back(add, book);
        see(book, "Cold");
        first(book, RecyclerView.class).getChildAt(1).findViewById(R.id.tv_edit).performClick();
        WalletAddressEditActivity edit = Host.next(book, WalletAddressEditActivity.class);
        type(edit, R.id.edt_wallet_name, "Cold two");
        click(edit, R.id.btn_commit);
        Host.waitFor(edit::isFinishing);
        back(edit, book);
        see(book, "Cold two");
        first(book, RecyclerView.class).getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        click(book, R.id.btn_right);
        Host.waitFor(() -> !shows(book, "Old") && rows("wallets", u).size() == 1);
        assertEquals("Cold two", Store.str(rows("wallets", u).get(0), "name"));
        first(book, RecyclerView.class).getChildAt(0).performClick();
        back(book, up);
        assertEquals("A9xK3mPq7RtV2wYz8bCdEfGhJkLmNoP", text(up, R.id.edt_wallet_address));
        type(up, R.id.edt_uplink_code, code);
        see(up, "Available to uplink: 500 coins");
        type(up, R.id.edt_coin_nums, "900");
        assertEquals("500", text(up, R.id.edt_coin_nums));
        type(up, R.id.edt_coin_nums, "120");
        check(up, R.id.cb_rule);
        click(up, R.id.btn_send);
        type(up, R.id.edt_pay_password, "111111");
        Host.waitFor(() -> "Wrong pay password, 4 tries left".equals(Host.toast()) && Host.find(up, R.id.edt_pay_password) != null);
        type(up, R.id.edt_pay_password, "147258");
        later(up::isFinishing);
        assertEquals(680 * UNIT, coins(u));
        assertEquals(up.getString(R.string.tip_operation_success), Host.toast());
        assertEquals(380, Store.integer(link, "num"));
    }

    @Test
    public void e5_checksAddressThenRealNameSendNothing() {
        JsonObject u = user("bgcc_balance", 800 * UNIT);
        String code = "LC" + store().hex(16);
        store().add("link_codes", Store.obj("linkcode", code, "num", 50));
        UpLinkActivity up = Host.launch(UpLinkActivity.class, new Intent());
        type(up, R.id.edt_uplink_code, code);
        see(up, "Available to uplink: 50 coins");
        type(up, R.id.edt_wallet_address, "B9xK3mPq7RtV2wYz8bCdEfGhJkLmNoP");
        type(up, R.id.edt_coin_nums, "20");
        check(up, R.id.cb_rule);
        click(up, R.id.btn_send);
        assertEquals(up.getString(R.string.tip_wallet_address_startswith_A), Host.toast());
        type(up, R.id.edt_wallet_address, "A9xK3mPq7RtV2wYz8bCdEfGhJkLmNo0");
        click(up, R.id.btn_send);
        assertEquals(up.getString(R.string.tip_wallet_address_err), Host.toast());
        type(up, R.id.edt_wallet_address, "A9xK3mPq7RtV2wYz8bCdEfGhJkLmNoP");
        click(up, R.id.btn_send);
        assertTrue(shows(up, up.getString(R.string.tip_pay_realname)));
        click(up, R.id.btn_right);
        assertEquals(RealnameRecognizeActivity.class.getName(), started(up));
        assertTrue(rows("uplinks", u).isEmpty());
        assertEquals(800 * UNIT, coins(u));
    }
}
