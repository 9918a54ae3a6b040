package com.pelnotia.gamebox.opensdk;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.opensdk.message.ChecksumUtil;
import com.pelnotia.gamebox.opensdk.ui.CoinPayActivity;
import com.pelnotia.gamebox.ui.user.LoginActivity;
import com.pelnotia.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs I1 and I2: a game's intent to EntryActivity, sign-in, coin payment, the answer sent back. */
public class OpenSdkJobsTest extends AppTest {
    static final String GAME = "com.example.game";
    static final long UNIT = 100000000L;

    /** The intent as a game's SDK builds it. */
    static Intent gameIntent(int command, String pkg, byte[] checksum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class);
        intent.putExtra("hmbox_token_key", "com.pelnotia.gamebox.openapi.token");
        intent.putExtra("_hmmessage_appId", "g1");
        intent.putExtra("_hmmessage_sdkVersion", 1000);
        intent.putExtra("_hmmessage_appPackage", pkg);
        intent.putExtra("_hmmessage_checksum", checksum);
        intent.putExtra("_hmmessage_command_type", command);
        intent.putExtra("_hmboxapi_payreq_appid", "g1");
        intent.putExtra("_hmboxapi_payreq_appname", "Star Quest");
        intent.putExtra("_hmboxapi_payreq_title", "60 gems");
        intent.putExtra("_hmboxapi_payreq_extdata", "order-7");
        return intent;
    }

    static Intent gameIntent(int command) {
        return gameIntent(command, GAME, ChecksumUtil.computeChecksum("g1", 1000, GAME));
    }

    /** A coin payment (command 2) of game 101 for the user whose openId the game got from command 1. */
    static Intent payIntent(String openId, int price) {
        Intent intent = gameIntent(2);
        intent.putExtra("_hmboxapi_basereq_openid", openId);
        intent.putExtra("_hmboxapi_payreq_gameid", "101");
        intent.putExtra("_hmboxapi_payreq_token", "sdk-token");
        intent.putExtra("_hmboxapi_payreq_price", price);
        return intent;
    }

    /** From the pay screen: the coin channel, "pay", then CoinPayActivity's confirm button. */
    static CoinPayActivity confirmCoinPay(EntryActivity entry, String coins) {
        Host.waitFor(() -> Host.texts(entry).contains(coins + " coins"));
        Host.find(entry, R.id.tv_go).performClick();
        Host.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        CoinPayActivity pay = Host.next(entry, CoinPayActivity.class);
        Host.find(pay, R.id.btn_confirm).performClick();
        return pay;
    }

    static void typePayPassword(CoinPayActivity pay, String password) {
        Host.waitFor(() -> Host.find(pay, R.id.edt_pay_password) != null);
        ((TextView) Host.find(pay, R.id.edt_pay_password)).setText(password);
    }

    static Intent answer(EntryActivity entry) {
        Host.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent answer = shadowOf(entry).getNextStartedActivity();
        assertEquals(GAME + ".hmapi.HmEntryActivity", answer.getComponent().getClassName());
        return answer;
    }

    /** A new process: EntryActivity's static task mark starts unset (AppTest resets only the shared stores). */
    static long balance() {
        return Store.lng(Host.server().store.userById(1), "bgcc_balance");
    }

    @Test
    public void commandOneAnswersTheGameWithTheSignedInUser() {
        UserInfo alice = Host.signIn("13800000001", "abc123");
        EntryActivity entry = Host.launch(EntryActivity.class, gameIntent(1));
        // user/get_user_info, then the login tips for two seconds
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return entry.isFinishing();
        });
        Intent answer = answer(entry);
        assertEquals(1, answer.getIntExtra("_hmmessage_command_type", 0));
        assertEquals(0, answer.getIntExtra("_hmboxapi_baseresp_errcode", -1));
        assertEquals(alice.token, answer.getStringExtra("_hmboxapi_baseresp_openId"));
    }

    @Test
    public void aBadChecksumOrAMissingPackageIsRefused() {
        Host.signIn("13800000001", "abc123");
        Intent[] bad = {gameIntent(1, GAME, ChecksumUtil.computeChecksum("g1", 1000, "com.example.other")),
                gameIntent(1, "", ChecksumUtil.computeChecksum("g1", 1000, ""))};
        for (Intent intent : bad) {
            EntryActivity entry = Host.launch(EntryActivity.class, intent);
            assertTrue(entry.isFinishing());
            assertNull(shadowOf(entry).getNextStartedActivity());
        }
    }

    @Test
    public void aFractionalRateIsShownAsThePriceUsesIt() {
        Host.server().store.object("coin_config").addProperty("sdk_rate", 9.5);
        UserInfo alice = Host.signIn("13800000001", "abc123");
        EntryActivity entry = Host.launch(EntryActivity.class, payIntent(alice.token, 650));
        Host.waitFor(() -> Host.texts(entry).containsAll(Arrays.asList("61.75 coins", "1 yuan = 9.5 coins", "1 yuan ≈9.5 coins")));
    }

    @Test
    public void aCoinPaymentWithThePayPasswordPaysAndAnswersTheGame() {
        UserInfo alice = Host.signIn("13800000001", "abc123");
        long before = balance();
        EntryActivity entry = Host.launch(EntryActivity.class, payIntent(alice.token, 650));
        // 6.5 yuan at the server's rate of 100 coins a yuan
        CoinPayActivity pay = confirmCoinPay(entry, "650");
        assertTrue(Host.texts(pay).contains("60 gems"));
        typePayPassword(pay, "123456");
        Intent answer = answer(entry);
        assertTrue(pay.isFinishing());
        assertEquals(2, answer.getIntExtra("_hmmessage_command_type", 0));
        assertEquals(0, answer.getIntExtra("_hmboxapi_baseresp_errcode", -1));
        JsonObject paid = Host.server().store.table("sdk_pays").get(Host.server().store.table("sdk_pays").size() - 1);
        assertEquals(Store.str(paid, "out_trade_no"), answer.getStringExtra("_hmboxapi_payresp_extdata"));
        assertEquals("order-7", Store.str(paid, "extend"));
        assertEquals(before - 650 * UNIT, balance());
        // the game asks again in the same task: the pay screen opens once more
        EntryActivity again = Host.launch(EntryActivity.class, payIntent(alice.token, 100));
        assertFalse(again.isFinishing());
        confirmCoinPay(again, "100");
    }

    @Test
    public void commandFourSignsInFirstThenPaysWithoutTheGamesSignIn() {
        Intent intent = gameIntent(4);
        intent.putExtra("_hmboxapi_payreq_price", 100);
        intent.putExtra("_hmboxapi_payreq_paytype", 1);
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class, intent).setup();
        EntryActivity entry = controller.get();
        assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        Host.signIn("13800000001", "abc123");
        long before = balance();
        controller.pause().stop().restart().resume();
        typePayPassword(confirmCoinPay(entry, "100"), "123456");
        assertEquals(0, answer(entry).getIntExtra("_hmboxapi_baseresp_errcode", -1));
        assertEquals(before - 100 * UNIT, balance());
    }

    @Test
    public void theWrongPayPasswordAndAPaymentPastTheDayLimitAreRefused() {
        UserInfo alice = Host.signIn("13800000001", "abc123");
        long before = balance();
        EntryActivity entry = Host.launch(EntryActivity.class, payIntent(alice.token, 650));
        CoinPayActivity pay = confirmCoinPay(entry, "650");
        typePayPassword(pay, "654321");
        Host.waitFor(() -> Host.texts(pay).contains(pay.getString(R.string.forget_password)));
        assertTrue(Host.texts(pay).toString(), Host.texts(pay).stream().anyMatch(t -> t.startsWith("Wrong pay password")));
        assertTrue(!pay.isFinishing());
        // "input again" four times more: the fifth wrong password locks it, and the same dialog says so
        for (int i = 2; i <= 5; i++) {
            Host.find(pay, R.id.btn_left).performClick();
            typePayPassword(pay, "654321");
            Host.waitFor(() -> Host.texts(pay).contains(pay.getString(R.string.forget_password)));
        }
        assertTrue(Host.texts(pay).toString(), Host.texts(pay).stream().anyMatch(t -> t.startsWith("Too many wrong pay passwords")));
        // the user gives up: back on the pay screen, and the game hears "cancelled"
        Host.destroy(pay);
        entry.onBackPressed();
        assertEquals(-2, answer(entry).getIntExtra("_hmboxapi_baseresp_errcode", 0));
        // Alice (VIP1) may pay 2000 coins a day in games: 25 yuan is 2500 coins
        EntryActivity big = Host.launch(EntryActivity.class, payIntent(alice.token, 2500));
        CoinPayActivity limited = confirmCoinPay(big, "2500");
        Host.waitFor(() -> Host.texts(limited).contains(limited.getString(R.string.tip_pay_day_limit)));
        assertNull(Host.find(limited, R.id.edt_pay_password));
        assertEquals(before, balance());
    }
}
