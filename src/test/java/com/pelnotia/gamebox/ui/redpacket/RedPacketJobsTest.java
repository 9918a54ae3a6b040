package com.pelnotia.gamebox.ui.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.R;
import com.google.zxing.client.android.Intents;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.third.QrCodeCaptureActivity;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.coin.CoinJobsTest;
import com.pelnotia.gamebox.ui.circle.DynamicDetailActivity;
import com.pelnotia.stubserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs H1 to H4: send to an account or a circle, open, records, the receiving code. */
public class RedPacketJobsTest extends AppTest {
    static final long UNIT = 100000000L;

    /** The text of the latest toast (Toaster shows its text in a custom view). */
    static void type(Activity activity, int id, String text) {
        ((TextView) Host.find(activity, id)).setText(text);
    }

    static void signIn(String account) {
        Host.signIn(account, "abc123");
    }

    /** Taps the list row that shows this text. */
    static void clickRow(Activity activity, String text) {
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Host.texts(activity).contains(text);
        });
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Hands a picker's result back as the system does: through a parcel, so no list is shared. */
    static void returnResult(Activity from, Activity picker) {
        Parcel parcel = Parcel.obtain();
        shadowOf(picker).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result);
        Host.destroy(picker);
    }

    static void payWith(Activity activity, String password) {
        Host.waitFor(() -> Host.find(activity, R.id.edt_pay_password) != null);
        type(activity, R.id.edt_pay_password, password);
    }

    static long balance(int userId) {
        return Store.lng(Host.server().store.userById(userId), "bgcc_balance");
    }

    static JsonObject newestPacket() {
        return Host.server().store.table("red_packets").get(0);
    }

    /** The sender's own screen with the quota loaded. */
    static SendRedPacketActivity sendScreen() {
        DismantlRedEnvelopeActivity home = Host.launch(DismantlRedEnvelopeActivity.class, new Intent());
        Host.find(home, R.id.btn_send_redpack).performClick();
        SendRedPacketActivity send = Host.next(home, SendRedPacketActivity.class);
        Host.waitFor(() -> Host.texts(send).stream().anyMatch(t -> t.startsWith("Available: ")));
        return send;
    }

    @Test
    public void sendToAnAccountWithThePayPassword() {
        signIn("13800000001");
        long alice = balance(1);
        SendRedPacketActivity send = sendScreen();
        // the quota dialog shows the limits of Alice's VIP grade
        Host.find(send, R.id.tv_usable_coin).performClick();
        Host.waitFor(() -> Host.texts(send).contains("500"));
        Host.find(send, R.id.btn_confirm).performClick();
        type(send, R.id.edt_aidou_account_number, "100002");
        type(send, R.id.edt_amount, "10");
        type(send, R.id.edt_sentiment, "Hi Bob");
        Host.find(send, R.id.btn_send).performClick();
        payWith(send, "123456");
        assertTrue(Host.texts(send).containsAll(List.of("Send to 100002", "Fee: 0.1")));
        Host.waitFor(send::isFinishing);
        assertEquals(send.getString(R.string.send_success), Host.toast());
        JsonObject packet = newestPacket();
        assertEquals(List.of(1, 2, "10", "Hi Bob"), List.of(Store.integer(packet, "sender_user_id"),
                Store.integer(packet, "recipient_user_id"), Store.str(packet, "amount"), Store.str(packet, "message")));
        assertEquals(alice - 1010 * UNIT / 100, balance(1));
    }

    @Test
    public void theSendScreenRefusesBadInputTheWrongPasswordAndTooFewCoins() {
        signIn("13800000001");
        SendRedPacketActivity send = sendScreen();
        int packets = Host.server().store.table("red_packets").size();
        Host.find(send, R.id.btn_send).performClick();
        assertEquals(send.getString(R.string.tip_input_aidou_account_number), Host.toast());
        type(send, R.id.edt_aidou_account_number, "100001");
        Host.find(send, R.id.btn_send).performClick();
        assertEquals(send.getString(R.string.tip_cannot_send_redpacket_to_self), Host.toast());
        // past the 500 coins of one packet: the screen's tip, and the button is off
        type(send, R.id.edt_amount, "600");
        Host.waitFor(() -> Host.texts(send).contains(send.getString(R.string.tip_per_amount, 500)));
        assertFalse(Host.find(send, R.id.btn_send).isEnabled());
        type(send, R.id.edt_aidou_account_number, "100002");
        type(send, R.id.edt_amount, "5");
        Host.find(send, R.id.btn_send).performClick();
        payWith(send, "000000");
        Host.waitFor(() -> Host.toast() != null && Host.toast().startsWith("Wrong pay password"));
        assertFalse(send.isFinishing());
        assertEquals(packets, Host.server().store.table("red_packets").size());
        // with 3 coins left the server's check answers 2064 and the recharge tip shows
        JsonObject alice = Host.server().store.userById(1);
        long coins = balance(1);
        alice.addProperty("bgcc_balance", 3 * UNIT);
        try {
            Host.destroy(send);
            SendRedPacketActivity poor = sendScreen();
            type(poor, R.id.edt_aidou_account_number, "100002");
            type(poor, R.id.edt_amount, "5");
            Host.find(poor, R.id.btn_send).performClick();
            Host.waitFor(() -> Host.texts(poor).contains(poor.getString(R.string.x_coin_not_enough, "3").trim()));
            assertNull(Host.find(poor, R.id.edt_pay_password));
        } finally {
            alice.addProperty("bgcc_balance", coins);
        }
        assertEquals(packets, Host.server().store.table("red_packets").size());
    }

    @Test
    public void sendToChosenCircleMembers() {
        signIn("13800000001");
        SendRedPacketActivity send = sendScreen();
        Host.find(send, R.id.tv_send_multiple_red_packet).performClick();
        SendMultipleRedPacketActivity multi = Host.next(send, SendMultipleRedPacketActivity.class);
        Host.find(multi, R.id.tv_choose_circle).performClick();
        ChooseCircleActivity circles = Host.next(multi, ChooseCircleActivity.class);
        clickRow(circles, "Star Quest fans");
        circles.findViewById(R.id.tv_title_right).performClick();
        returnResult(multi, circles);
        Host.find(multi, R.id.rl_members_or_num).performClick();
        ChooseMembersActivity members = Host.next(multi, ChooseMembersActivity.class);
        clickRow(members, "Bob");
        members.findViewById(R.id.tv_title_right).performClick();
        returnResult(multi, members);
        type(multi, R.id.ed_total_money, "20");
        Host.find(multi, R.id.btn_send).performClick();
        payWith(multi, "123456");
        assertTrue(Host.texts(multi).contains("Send to Star Quest fans 600301"));
        Host.waitFor(multi::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(multi).getResultCode());
        JsonObject packet = newestPacket();
        assertEquals("[2]", packet.get("recipients").toString());
        assertEquals(301, Store.integer(packet, "circle_id"));
    }

    @Test
    public void aPacketSplitForTheCircleAddsUpAndTheRecordsListIt() {
        signIn("13800000001");
        // as the circle tab opens it (SendMultipleRedPacketActivity.start(true))
        SendMultipleRedPacketActivity multi = Host.launch(SendMultipleRedPacketActivity.class, new Intent().putExtra("isDynamicPacket", true));
        Host.find(multi, R.id.tv_choose_circle).performClick();
        ChooseCircleActivity circles = Host.next(multi, ChooseCircleActivity.class);
        clickRow(circles, "Star Quest fans");
        circles.findViewById(R.id.tv_title_right).performClick();
        returnResult(multi, circles);
        type(multi, R.id.ed_number, "3");
        type(multi, R.id.ed_total_money, "10");
        Host.find(multi, R.id.btn_send).performClick();
        payWith(multi, "123456");
        Host.waitFor(multi::isFinishing);
        double sum = 0;
        for (JsonElement share : newestPacket().getAsJsonArray("shares")) sum += share.getAsDouble();
        assertEquals(3, newestPacket().getAsJsonArray("shares").size());
        assertEquals(10.0, sum, 1e-9);
        // the menu's record entry: the sent tab lists it, and a tap shows its state
        DismantlRedEnvelopeActivity home = Host.launch(DismantlRedEnvelopeActivity.class, new Intent());
        home.findViewById(R.id.tv_title_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_redpacket_record).performClick();
        RedPacketRecordActivity records = Host.next(home, RedPacketRecordActivity.class);
        find(records.findViewById(R.id.tabs), records.getString(R.string.i_sent)).performClick();
        // the pager scrolls in its draw pass, which Robolectric leaves out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewPager) records.findViewById(R.id.viewpager)).computeScroll();
        clickRow(records, "In Star Quest fans");
        assertTrue(Host.texts(records).contains("-10"));
        RedpacketDetailActivity detail = Host.next(records, RedpacketDetailActivity.class);
        Host.waitFor(() -> Host.texts(detail).contains("Opened 0/3, 0 of 10 coins"));
        // Bob, in the circle, opens it from the post (RedPacketOpeningDialog) and gets the first share
        JsonObject packet = newestPacket();
        String share = packet.getAsJsonArray("shares").get(0).getAsString();
        signIn("13800000002");
        JsonObject post = Host.server().store.find("posts", "red_packet_no", Store.str(packet, "no"));
        DynamicDetailActivity postScreen = Host.launch(DynamicDetailActivity.class, new Intent().putExtra("dynamicId", Store.integer(post, "id")));
        Host.waitFor(() -> Host.find(postScreen, R.id.img_red_packet).isShown());
        Host.find(postScreen, R.id.img_red_packet).performClick();
        Host.waitFor(() -> Host.find(postScreen, R.id.iv_stamp) != null);
        Host.find(postScreen, R.id.iv_stamp).performClick();
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(postScreen).peekNextStartedActivity() != null;
        });
        RedpacketDetailActivity opened = Host.next(postScreen, RedpacketDetailActivity.class);
        assertTrue(Host.texts(opened).toString(), Host.texts(opened).contains(share.replaceAll("\\.0$", "")));
        assertEquals(2, packet.getAsJsonArray("shares").size());
    }

    @Test
    public void aPacketOpensFromTheCoinTabOnce() throws Exception {
        signIn("13800000002");
        // a list loaded before the packet is opened, as on a screen left open
        DismantlRedEnvelopeActivity stale = Host.launch(DismantlRedEnvelopeActivity.class, new Intent());
        Host.waitFor(() -> Host.find(stale, R.id.btn_dismantling) != null);
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.find(main, R.id.box_redpacket).performClick();
        DismantlRedEnvelopeActivity home = Host.next(main, DismantlRedEnvelopeActivity.class);
        Host.waitFor(() -> Host.find(home, R.id.btn_dismantling) != null);
        Host.find(home, R.id.btn_dismantling).performClick();
        Host.find(home, R.id.iv_stamp).performClick();
        // closed while the stamp spins: the packet stays unopened
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        assertTrue(Host.server().store.where("red_packet_takes", "user_id", 2).isEmpty());
        Host.find(home, R.id.btn_dismantling).performClick();
        Host.find(home, R.id.iv_stamp).performClick();
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        RedpacketDetailActivity detail = Host.next(home, RedpacketDetailActivity.class);
        List<JsonObject> takes = Host.server().store.where("red_packet_takes", "user_id", 2);
        String got = Store.str(takes.get(takes.size() - 1), "amount").replaceAll("\\.0$", "");
        assertTrue(Host.texts(detail).toString(), Host.texts(detail).contains(got));
        // the same packet from the old list: the server refuses a second open
        Host.find(stale, R.id.btn_dismantling).performClick();
        Host.find(stale, R.id.iv_stamp).performClick();
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return Host.toast() != null && Host.toast().startsWith("You already opened this red packet");
        });
        assertEquals(takes.size(), Host.server().store.where("red_packet_takes", "user_id", 2).size());
    }

    @Test
    public void aPacketAskedForFromANotificationOpensWhenItsPageArrives() {
        JsonObject seed = newestPacket();
        for (int i = 1; i <= 10; i++) {
            JsonObject newer = seed.deepCopy();
            newer.addProperty("no", "RP2" + i);
            newer.addProperty("message", "Newer " + i);
            newer.addProperty("create_time", Store.lng(seed, "create_time") + i);
            Host.server().store.add("red_packets", newer);
        }
        signIn("13800000002");
        DismantlRedEnvelopeActivity home = Host.launch(DismantlRedEnvelopeActivity.class, new Intent().putExtra("needOpen", "RP1001"));
        RecyclerView list = CoinJobsTest.first(home, RecyclerView.class);
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) list.getAdapter();
        Host.waitFor(() -> adapter.getDataCount() == 10);
        list.scrollToPosition(adapter.getItemCount() - 1);
        Host.waitFor(() -> Host.find(home, R.id.box_open_redpacket).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) Host.find(home, R.id.tv_redpacket_info)).getText().toString().endsWith("Have fun"));
    }

    /**
     * Both red-packet codes rest on StringUtils.rc4Crypt, whose hidden digest name leaves hashHex
     * null: the receiving code (LinkHelper.buildBuyCoinUrl) shows the data error and closes, and a
     * scanned code stops in QrCodeHandler before SendRedPacketActivity.startFromQrcode.
     */
    @Test
    public void theRedPacketCodesStopOnTheHiddenDigest() {
        signIn("13800000001");
        DismantlRedEnvelopeActivity home = Host.launch(DismantlRedEnvelopeActivity.class, new Intent());
        Host.find(home, R.id.btn_rec_redpack).performClick();
        RedpacketQrcodeActivity code = Host.next(home, RedpacketQrcodeActivity.class);
        assertEquals(code.getString(R.string.tip_data_error), Host.toast());
        assertTrue(code.isFinishing());
        SendRedPacketActivity send = sendScreen();
        Host.find(send, R.id.tv_scan_send).performClick();
        Intent scan = shadowOf(send).getNextStartedActivity();
        assertEquals(QrCodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        String link = HttpRequest.serverUrl("https://portal.example/mobile.php") + "?type=1&params=0123456789abcdefXYZ";
        Intent read = new Intent().putExtra(Intents.Scan.RESULT, link);
        assertThrows(NullPointerException.class, () -> shadowOf(send).receiveResult(scan, Activity.RESULT_OK, read));
        assertNull(shadowOf(send).getNextStartedActivity());
    }
}
