package com.pelnotia.gamebox.ui.pay;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.channel.MineralPowerManager;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.coin.BuyCoinActivity;
import com.pelnotia.gamebox.ui.coupon.CouponCenterActivity;
import com.pelnotia.gamebox.ui.coupon.MyCouponActivity;
import com.pelnotia.gamebox.ui.dialog.BorrowDialog;
import com.pelnotia.gamebox.ui.user.AccountSecurityActivity;
import com.pelnotia.gamebox.ui.user.BorrowMoneyActivity;
import com.pelnotia.gamebox.ui.user.DVipActivity;
import com.pelnotia.gamebox.ui.user.ExchangeActivity;
import com.pelnotia.gamebox.ui.user.ExchangeGameActivity;
import com.pelnotia.gamebox.ui.user.RechargeActivity;
import com.pelnotia.gamebox.ui.user.VipDetailActivity;
import com.pelnotia.stubserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.pelnotia.gamebox.ui.coin.CoinJobsTest.*;
import static com.pelnotia.stubserver.CoinRoutes.UNIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1 to F5 and C6: recharge, pay password, coupons, diamond VIP, borrow and redeem, game currency. */
public class PayJobsTest extends AppTest {

    static java.util.List<JsonObject> orders(JsonObject u) {
        return rows("orders", u);
    }

    static void page(android.app.Activity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.vp_content)).setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void f1_rechargeAmountChecksAndUnpaid() {
        JsonObject u = user("bgcc_balance", 40 * UNIT);
        // nothing opens it in this version: its own intent
        RechargeActivity recharge = Host.launch(RechargeActivity.class, new Intent());
        see(recharge, "40");
        type(recharge, R.id.edt_other_amount, "0");
        assertEquals("", text(recharge, R.id.edt_other_amount));
        type(recharge, R.id.edt_other_amount, "3000000000");
        assertEquals("", text(recharge, R.id.edt_other_amount));
        type(recharge, R.id.edt_other_amount, "200000");
        click(recharge, R.id.btn_confirm);
        waitToast("At most 100000 coins(1001)");
        type(recharge, R.id.edt_other_amount, "50");
        assertTrue(shows(recharge, "50.00元"));
        click(recharge, R.id.btn_confirm);
        Host.waitFor(() -> orders(u).size() == 1 && !recharge.isLoadingVisible());
        assertEquals(50, Store.num(orders(u).get(0), "money"), 0.001);
        type(recharge, R.id.edt_other_amount, "");
        click(recharge, R.id.btn_confirm);
        assertEquals(recharge.getString(R.string.tip_empty_pay_option), Host.toast());
        type(recharge, R.id.edt_other_amount, "50");
        click(recharge, R.id.rb_wechat);
        click(recharge, R.id.btn_confirm);
        Host.waitFor(() -> orders(u).size() == 2 && recharge.getString(R.string.pay_fail).equals(Host.toast()));
        assertEquals(40 * UNIT, coins(u));
    }

    @Test
    public void f2_setThenModifyWrongOldRefused() {
        JsonObject u = user("age_status", 2);
        AccountSecurityActivity security = Host.launch(AccountSecurityActivity.class, new Intent());
        click(security, R.id.tv_pay_password);
        SetPayPasswordActivity set = Host.next(security, SetPayPasswordActivity.class);
        type(set, R.id.edt_pay_password, "123456");
        assertTrue(shows(set, set.getString(R.string.tip_pay_password_to_simple)));
        click(set, R.id.btn_right);
        type(set, R.id.edt_pay_password, "147258");
        type(set, R.id.edt_pay_password, "147258");
        Host.waitFor(set::isFinishing);
        assertEquals("147258", Store.str(u, "_pay_password"));
        click(security, R.id.tv_pay_password);
        PayPasswordActivity pay = Host.next(security, PayPasswordActivity.class);
        click(pay, R.id.tv_modify_pay_password);
        ModifyPayPasswordActivity modify = Host.next(pay, ModifyPayPasswordActivity.class);
        type(modify, R.id.edt_pay_password, "999999");
        see(modify, "Wrong pay password, 4 tries left", modify.getString(R.string.confirm));
        click(modify, R.id.btn_right);
        type(modify, R.id.edt_pay_password, "147258");
        see(modify, modify.getString(R.string.tip_input_pay_password_new));
        type(modify, R.id.edt_pay_password, "258369");
        type(modify, R.id.edt_pay_password, "258369");
        Host.waitFor(modify::isFinishing);
        assertEquals(modify.getString(R.string.modify_password_success), Host.toast());
        assertEquals("258369", Store.str(u, "_pay_password"));
    }

    @Test
    public void f2_forgottenPasswordFromPayCenter() throws Exception {
        JsonObject u = user("age_status", 2, "paypass_set", 1, "_pay_password", "111222", "idcard", "110101199202022345");
        // nothing opens it in this version: its own intent
        PayCenterActivity center = Host.launch(PayCenterActivity.class, new Intent());
        click(center, R.id.tv_pay_password);
        PayPasswordActivity pay = Host.next(center, PayPasswordActivity.class);
        click(pay, R.id.tv_forget_pay_password);
        ForgetPayPasswordActivity forget = Host.next(pay, ForgetPayPasswordActivity.class);
        click(forget, R.id.btn_get_check_code);
        Host.waitFor(() -> forget.findViewById(R.id.btn_commit).isEnabled());
        click(forget, R.id.btn_commit);
        assertEquals(forget.getString(R.string.tip_input_id_card_number), Host.toast());
        Field codes = Store.class.getDeclaredField("codes");
        codes.setAccessible(true);
        type(forget, R.id.edt_idcard, "110101199202022345");
        type(forget, R.id.edt_check_code, ((Map<?, ?>) codes.get(store())).get(Store.str(u, "phone")).toString());
        click(forget, R.id.btn_commit);
        Host.waitFor(forget::isFinishing);
        SetPayPasswordActivity set = Host.next(forget, SetPayPasswordActivity.class);
        type(set, R.id.edt_pay_password, "147258");
        type(set, R.id.edt_pay_password, "147258");
        Host.waitFor(set::isFinishing);
        assertEquals("147258", Store.str(u, "_pay_password"));
    }

    @Test
    public void f3_couponsByStatusAndCenter() {
        JsonObject u = user();
        Store s = store();
        if (s.find("coupons", "id", 591) == null) {
            s.add("coupons", Store.obj("id", 591, "type", 1, "title", "Old 2 off", "amount", "2", "need_pay", 10, "between", "2020-01-01 ~ 2020-12-31"));
        }
        int id = id(u);
        s.add("user_coupons", Store.obj("user_id", id, "coupon_id", 501, "status", 0));
        s.add("user_coupons", Store.obj("user_id", id, "coupon_id", 502, "status", 1));
        s.add("user_coupons", Store.obj("user_id", id, "coupon_id", 591, "status", 0));
        MyCouponActivity mine = Host.launch(MyCouponActivity.class, new Intent());
        see(mine, "5 off 50");
        assertFalse(shows(mine, "10 off 100") || shows(mine, "Old 2 off"));
        page(mine, 1);
        Host.waitFor(() -> shows(mine, "10 off 100") && !shows(mine, "5 off 50"));
        page(mine, 2);
        see(mine, "Old 2 off");
        click(mine, R.id.btn_get_coupon);
        CouponCenterActivity center = Host.next(mine, CouponCenterActivity.class);
        see(center, "5 off 50", "Received");
    }

    @Test
    public void f4_diamondVipCouponUnpaidAndVipPages() throws Exception {
        JsonObject u = user();
        Store s = store();
        if (s.find("coupons", "id", 590) == null) {
            s.add("coupons", Store.obj("id", 590, "type", 2, "title", "20% off diamond VIP", "discount", "80"));
        }
        s.add("user_coupons", Store.obj("id", s.nextId("user_coupons", "id"), "user_id", id(u), "coupon_id", 590, "status", 0));
        DVipActivity vip = Host.launch(DVipActivity.class, new Intent());
        see(vip, "Diamond I", vip.getString(R.string.has_available));
        click(vip, R.id.box_coupon);
        ((RecyclerView) dialogView(vip, "DvipCouponsDialog", R.id.rcv_coupon)).getChildAt(0).findViewById(R.id.tv_coupon).performClick();
        click(vip, R.id.btn_ok);
        assertTrue(shows(vip, "-¥6"));
        check(vip, R.id.cb_rule);
        click(vip, R.id.btn_confirm);
        Host.waitFor(() -> orders(u).size() == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(24, Store.num(orders(u).get(0), "money"), 0.001);
        MainActivity main = Host.launch(MainActivity.class, new Intent().putExtra("showTab", 4));
        click(main, R.id.tv_lv_tip);
        VipDetailActivity detail = Host.next(main, VipDetailActivity.class);
        Object bridge = shadowOf(first(detail, WebView.class)).getJavascriptInterface("gamebox");
        Method getJson = bridge.getClass().getMethod("getJson", int.class, String.class);
        getJson.setAccessible(true);
        getJson.invoke(bridge, 1, "{\"title\":\"VIP2 reward\",\"reward_coin\":\"8\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(shows(detail, "VIP2 reward") && shows(detail, "+ 8" + detail.getString(R.string.coin)));
        click(detail, R.id.btn_get_coin);
        assertEquals(BuyCoinActivity.class.getName(), started(detail));
    }

    @Test
    public void f5_borrowNeedsWechatRedeemUnpaidQuota() {
        JsonObject u = user("bgcc_balance", 50 * UNIT, "is_dia_vip", 1);
        Store s = store();
        s.add("dia_vips", Store.obj("user_id", id(u), "dia_vip_id", 2, "start_time", 1714500000, "expires_in", 4102444800L,
                "loan_quota", 1000, "loan_sum", 300, "redeem_sum", 100));
        s.add("loan_records", Store.obj("user_id", id(u), "title", "Loan", "created_at", "2024-05-01 10:00:00",
                "desc", "To WeChat", "loan_amount", "300", "redeem_amount", ""));
        BorrowMoneyActivity borrow = Host.launch(BorrowMoneyActivity.class, new Intent());
        see(borrow, "¥700", borrow.getString(R.string.get_auth));
        click(borrow, R.id.btn_borrow_now);
        click(borrow, R.id.btn_right);
        assertEquals(borrow.getString(R.string.tip_wechat_not_install), Host.toast());
        click(borrow, R.id.tv_borrow_rcord);
        see(Host.next(borrow, FragmentHolderActivity.class), "To WeChat");
        click(borrow, R.id.tv_my_pledge);
        FragmentHolderActivity pledge = Host.next(borrow, FragmentHolderActivity.class);
        see(pledge, "Diamond II", "Redeemable: 200");
        click(pledge, R.id.btn_redeem_now);
        type(pledge, R.id.edt_amount, "900");
        assertEquals("200", text(pledge, R.id.edt_amount));
        click(pledge, R.id.btn_next);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(pledge, R.id.btn_next);
        Host.waitFor(() -> orders(u).size() == 1);
        assertEquals(200, Store.num(orders(u).get(0), "money"), 0.001);
        BorrowDialog.newInstance(700).showSelf();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditText amount = dialogView(pledge, "BorrowDialog", R.id.edt_amount);
        amount.setText("900");
        assertEquals("700", amount.getText().toString());
        assertTrue(shows(pledge, "You have 50 coins"));
        assertFalse(dialogView(pledge, "BorrowDialog", R.id.btn_next).isEnabled());
        amount.setText("30");
        dialogView(pledge, "BorrowDialog", R.id.btn_next).performClick();
        waitToast("Please authorise WeChat first; WeChat is not available");
    }

    @Test
    public void c6_exchangePastTheBalanceRefused() {
        JsonObject u = user("bgcc_balance", 60 * UNIT);
        // nothing opens it in this version: its own intent
        ExchangeActivity exchange = Host.launch(ExchangeActivity.class, new Intent());
        see(exchange, "Star Quest", "60");
        first(exchange, RecyclerView.class).getChildAt(0).findViewById(R.id.btn_open).performClick();
        ExchangeGameActivity game = Host.next(exchange, ExchangeGameActivity.class);
        first(game, RecyclerView.class).getChildAt(3).performClick();
        click(game, R.id.btn_confirm);
        waitToast("Not enough coins");
        first(game, RecyclerView.class).getChildAt(0).performClick();
        click(game, R.id.btn_confirm);
        waitToast(game.getString(R.string.exchange_success));
        assertTrue(game.isFinishing());
        assertEquals(50 * UNIT, coins(u));
        assertEquals(100, Store.integer(rows("game_currency", u).get(0), "gold"));
    }

    @Test
    public void rules_mineralPowerToastOnlyWhenCounted() {
        user();
        MineralPowerManager.getInstance().readHeadline(201);
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        Toast shown = ShadowToast.getLatestToast();
        assertEquals("Read a headline", ((TextView) shown.getView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Mining power: 1", ((TextView) shown.getView().findViewById(R.id.tv_progress)).getText().toString());
        ShadowToast.reset();
        MineralPowerManager.getInstance().readHeadline(201);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(ShadowToast.getLatestToast());
    }
}
