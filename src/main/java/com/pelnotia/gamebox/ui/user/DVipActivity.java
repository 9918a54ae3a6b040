/*
 * Screen state follows a fixed order. The list response fills dVipList, and setupPager then looks
 * up the purchase views, so the other handlers assume it has run. selectedDVip tracks the visible
 * pager page and selectedDiscount the coupon picked in the dialog; buyDVip sends both with the
 * chosen pay way. The payment result comes back as a MarkerEvent; on success the cached user is
 * updated and the user is sent to MyDVipActivity. Phone verification, read from AppPrefs, gates
 * buying and is updated live by a PlainEvent.
 */
package com.pelnotia.gamebox.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import okhttp3.Call;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.ViewPagerAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.DVipInfo;
import com.pelnotia.gamebox.bean.DVipInfo.Discount;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.channel.PayUtils;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.event.MarkerEvent;
import com.pelnotia.gamebox.event.PlainEvent;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.dialog.DvipCouponsDialog;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.view.ScalePageTransformer;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Membership purchase screen. It builds one pager page per tier from request 1354, handles coupon
 * and pay-way choice, then places order 1355 and pays through PayUtils.
 */
public class DVipActivity extends TitleActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, DvipCouponsDialog.OnCouponSelectListener, ViewPager.OnPageChangeListener {

    /**
     * These views are looked up in setupPager, so they stay null until the list request succeeds.
     */
    private TextView payWayText, confirmButton, couponText;
    private ImageView payWayToggle;
    private ViewGroup payWayBox;
    private RadioGroup payWayGroup;
    private RadioButton alipayRadio;
    /**
     * Created only when the server returns at least one coupon; the coupon box click checks for
     * null.
     */
    private DvipCouponsDialog couponDialog;
    /**
     * Null means no coupon, which the order sends as discount id 0.
     */
    private Discount selectedDiscount;
    /**
     * Tier on the current page. It is set to the first tier in setupPager, kept in step by
     * onPageSelected and re-read in buyDVip.
     */
    private DVipInfo selectedDVip;
    private List<DVipInfo> dVipList;

    private ViewPager viewPager;

    /**
     * One icon per pager position; positions past the fifth reuse the last one.
     */
    private int[] diamondIcons = {
            R.drawable.ic_diamond1,
            R.drawable.ic_diamond2,
            R.drawable.ic_diamond3,
            R.drawable.ic_diamond4,
            R.drawable.ic_diamond5};

    /**
     * Prints at most two decimals and no trailing zeros, e.g. 30.0 prints as 30 and 19.90 as 19.9.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.##");

    /**
     * Runs once, after the list arrives. It binds the purchase controls, sets up the coupon dialog
     * and the verification text, then builds one page per tier and hands the pages and price
     * titles to the pager and tab strip.
     */
    private void setupPager(ArrayList<Discount> discounts) {
        viewPager = (ViewPager) findView(R.id.vp_content);
        SmartTabLayout tab = (SmartTabLayout) findView(R.id.tab);

        CheckBox cbRule = (CheckBox) findView(R.id.cb_rule);
        confirmButton = (TextView) findView(R.id.btn_confirm);
        alipayRadio = (RadioButton) findView(R.id.rb_alipay);

        cbRule.setOnCheckedChangeListener(this);
        payWayText = (TextView) findView(R.id.tv_pay_way);
        payWayGroup = (RadioGroup) findView(R.id.rg_pay_way);
        payWayBox = (ViewGroup) findView(R.id.box_pay_way);
        payWayToggle = (ImageView) findView(R.id.iv_pay_way_toggle);

        couponText = (TextView) findView(R.id.tv_coupon);

        // Any radio change collapses the open pay-way panel, and collapsing rewrites the summary
        // for the new choice.
        payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                togglePayWayPanel();
            }
        });

        // A non-empty list here always holds at least one real coupon plus the no-coupon entry
        // added in onSuccess.
        if (AppUtils.isNotEmpty(discounts)) {
            couponText.setText(R.string.has_available);
            couponDialog = DvipCouponsDialog.newInstance(discounts);
            couponDialog.setOnCouponSelectListener(this);
        } else {
            couponText.setText(R.string.no_available);
        }

        if (AppPrefs.getInstance().isVerified()) {
            setViewData(R.id.tv_state, R.string.tip_can_getdvip);
        } else {
            setViewData(R.id.tv_state, R.string.tip_cant_getdvip);
        }

        List<View> views = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        DVipInfo dVipInfo;
        TextView tvPrice, tvLv, tvState, tvMoney, tvRedpacket, tvMineral;
        VImageView image;
        for (int i = 0, size = dVipList.size(); i < size; i++) {
            dVipInfo = dVipList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_dvip, viewPager, false);

            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvLv = (TextView) view.findViewById(R.id.tv_dvip_lv);
            tvState = (TextView) view.findViewById(R.id.tv_last_opened);
            tvMoney = (TextView) view.findViewById(R.id.tv_info_money);
            tvRedpacket = (TextView) view.findViewById(R.id.tv_info_redpacket);
            tvMineral = (TextView) view.findViewById(R.id.tv_info_mineral);
            image = (VImageView) view.findViewById(R.id.iv_bg);

            // A last_time of 0 leaves the marker blank; any other value shows it.
            tvState.setText(dVipInfo.last_time == 0 ? "" : getString(R.string.last_opened));
            tvPrice.setText(String.format("%s/", getString(R.string._yuan, priceFormat.format(dVipInfo.price))));
            tvLv.setText(dVipInfo.dia_vip_name);
            // Example: with seven tiers, pages 4 to 6 all get the fifth icon.
            tvLv.setCompoundDrawablesRelativeWithIntrinsicBounds(diamondIcons[Math.min(i, diamondIcons.length - 1)], 0, 0, 0);
            tvMoney.setText(getString(R.string.dvip_infos_money, dVipInfo.max_bro_price, dVipInfo.month_bro_price));
            tvRedpacket.setText(getString(R.string.dvip_infos_redpacket, dVipInfo.red_packet_fee_discount));
            tvMineral.setText(getString(R.string.dvip_infos_mineral, dVipInfo.mineral_addition));

            image.loadUrl(dVipInfo.background);

            // Tab titles are the plain prices, without the trailing slash shown on the page.
            titles.add(getString(R.string._yuan, priceFormat.format(dVipInfo.price)));
            views.add(view);
        }
        // The pager opens at page 0, so the first tier is selected before any swipe.
        selectedDVip = dVipList.get(0);

        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new ScalePageTransformer(0.9f));
        viewPager.setOnPageChangeListener(this);

        tab.setViewPager(viewPager);
    }

    private void buyDVip() {
        // The tier is read again from the pager, so the order always uses the visible page.
        selectedDVip = dVipList.get(viewPager.getCurrentItem());
        if (selectedDVip == null) return;

        HttpRequest request = getLoadingHelper();
        request.setPath("DiaVip/buy");
        request.setRequestId(1355);
        request.addParam("dia_vip_id", selectedDVip.id);
        // 0 means no coupon, which is the case after the no-coupon entry is picked.
        request.addParam("discount_id", selectedDiscount == null ? 0 : selectedDiscount.id);
        // 1 for Alipay, 2 otherwise; onSuccess reads the same radio to pick the payment path.
        request.addParam("pay_way", alipayRadio.isChecked() ? 1 : 2);
        request.execute(this);
    }

    /**
     * Switches between the expanded radio group and a one-line summary; collapsing also refreshes
     * the summary text and icon from the checked radio.
     */
    private void togglePayWayPanel() {
        TransitionSet set = new TransitionSet();
        set.addTransition(new ChangeBounds());
        set.addTransition(new Fade(Fade.IN));
        // The transition must begin before the visibility changes so that they are animated.
        TransitionManager.beginDelayedTransition(payWayBox, set);

        if (payWayGroup.getVisibility() == View.VISIBLE) {
            payWayGroup.setVisibility(View.GONE);
            payWayText.setVisibility(View.VISIBLE);
            payWayToggle.setImageResource(R.drawable.ic_gray_arrow_down);
            payWayText.setText(alipayRadio.isChecked() ? R.string.alipay : R.string.wechat_pay);
            payWayText.setCompoundDrawablesRelativeWithIntrinsicBounds(alipayRadio.isChecked()
                    ? R.drawable.ic_alipay : R.drawable.ic_wechat, 0, 0, 0);
        } else {
            payWayGroup.setVisibility(View.VISIBLE);
            payWayText.setVisibility(View.GONE);
            payWayToggle.setImageResource(R.drawable.ic_gray_arrow_up);
        }
    }

    private void requestDVipList() {
        HttpRequest request = getLoadingHelper();
        request.setPath("DiaVip/list");
        request.setRequestId(1354);
        request.setLoadingView(getLoadingView());
        request.execute(this);
    }

    @Override
    public void onFailure(int requestCode, HttpResponse response, Call call, Exception error) {
        // A failed list request leaves nothing to show, so the screen closes; a failed order only
        // shows the server's message.
        if (requestCode == 1354) {
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
        } else if (requestCode == 1355) {
            response.showMessage();
        }
    }

    @Override
    public void onSuccess(int requestCode, HttpResponse response, Call call) {
        super.onSuccess(requestCode, response, call);
        if (requestCode == 1354) {
            dVipList = response.parseList("data.dia_vip_list", DVipInfo.class);
            List<Discount> discounts = response.parseList("data.discount_list", Discount.class);

            // Stays empty when the server sends no coupons, so setupPager shows none available and
            // creates no dialog.
            ArrayList<Discount> availableDiscounts = new ArrayList<>();
            if (AppUtils.isNotEmpty(discounts)) {
                availableDiscounts.addAll(discounts);
                // extra entry that lets the user choose not to use a coupon
                Discount unuse = new Discount();
                // onCouponSelected recognises this entry by the id -99.
                unuse.id = -99;
                unuse.title = getString(R.string.unuse_coupon);
                availableDiscounts.add(unuse);
            }

            // setupPager reads the first tier, so an empty list must not reach it.
            if (AppUtils.isNotEmpty(dVipList)) {
                setupPager(availableDiscounts);
            } else {
                Toaster.showMessageRes(R.string.tip_data_error);
                finish();
            }
        } else if (requestCode == 1355) {
            // The trade number goes to both payment paths; Alipay also gets the order string,
            // WeChat the whole data object.
            String outTradeNo = response.getString("data.out_trade_no", "");
            if (alipayRadio.isChecked()) {
                PayUtils.payAlipay(this, outTradeNo, response.getString("data.orderInfo", null));
            } else {
                PayUtils.payWeChat(this, outTradeNo, response.getDataObject());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePhoneVerifyEvent(PlainEvent event) {
        // The event data is cast to Boolean, and the text it sets replaces what setupPager set
        // from AppPrefs.
        if ((Boolean) event.getData()) {
            setViewData(R.id.tv_state, R.string.tip_can_getdvip);
        } else {
            setViewData(R.id.tv_state, R.string.tip_cant_getdvip);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the rules checkbox uses this listener, so the confirm button follows whether it is
        // ticked.
        confirmButton.setEnabled(isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_state:
                // Only unverified users are sent to the product page; the external viewer is tried
                // first, and the in-app web view is used if starting it throws.
                if (!AppPrefs.getInstance().isVerified()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpRequest.serverUrl("http://shop.example/api/store/shop/products/21213/"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        WebViewActivity.openUrl(null, HttpRequest.serverUrl("http://shop.example/api/store/shop/products/21213/"));
                    }
                }
                break;
            case R.id.tv_rule:
                WebViewActivity.openUrl(null, HttpRequest.serverUrl("https://gamebox.example/app.php/dia_vip/instructions"));
                break;
            case R.id.btn_confirm:
                // Buying needs verification; otherwise a dialog offers the same product page, with
                // the same fallback.
                if (AppPrefs.getInstance().isVerified()) {
                    buyDVip();
                } else {
                    TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                    builder.setContent(R.string.tip_need_bgcphone);
                    builder.setRightText(R.string.buy_bgcphone);
                    builder.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HttpRequest.serverUrl("http://shop.example/api/store/shop/products/21213/")));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                WebViewActivity.openUrl(null, HttpRequest.serverUrl("http://shop.example/api/store/shop/products/21213/"));
                            }
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.tv_dvip_desc:
                WebViewActivity.openUrl(null, HttpRequest.serverUrl("https://gamebox.example/app.php/dia_vip/introductions"));
                break;
            case R.id.box_coupon:
                // With no coupons the dialog was never created, so the tap does nothing.
                if (couponDialog != null) couponDialog.showSelf();
                break;
            // The title, the summary and the arrow all toggle the same panel.
            case R.id.tv_pay_way_title:
            case R.id.tv_pay_way:
            case R.id.iv_pay_way_toggle:
                togglePayWayPanel();
                break;
            case R.id.box_try_dvip:
                AppUtils.startTopActivity(DVipTryOpenActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dvip);
        titleBar.setTitle(R.string.dvip);
        // Registration lets pay results and verification events reach this screen on the main
        // thread.
        EventBusUtils.register(this);
        requestDVipList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(MarkerEvent event) {
        // Code 0 is success: the cached user takes the bought tier's name and the membership flag,
        // any open MyDVipActivity is finished, a new one is started, and this screen closes.
        if (event.code == 0) {
            if (selectedDVip != null) {
                UserInfo userInfo = UserManager.getCurrentUser();
                userInfo.dia_vip_name = selectedDVip.dia_vip_name;
                userInfo.is_dia_vip = 1;
                UserManager.setCurrentUser(userInfo);
                if (ActivityStack.getInstance().findActivity(MyDVipActivity.class) != null) ActivityStack.getInstance().findActivity(MyDVipActivity.class).finish();
                AppUtils.startTopActivity(MyDVipActivity.class);
                finish();
            }
        }
        // After a failed payment the tier on screen stays selected, so a coupon picked next applies.
    }

    @Override
    public void onCouponSelected(Discount discount) {
        // -99 is the no-coupon entry from onSuccess; it clears the choice and shows its title in
        // gray.
        if (discount.id == -99) {
            selectedDiscount = null;
            couponText.setText(discount.title);
            couponText.setTextColor(getResources().getColor(R.color.font_gray));
        } else if (selectedDVip != null) {
            selectedDiscount = discount;
            couponText.setText(String.format("-¥%s", priceFormat.format(selectedDVip.price * (100 - discount.discount) / 100f)));
            couponText.setTextColor(getResources().getColor(R.color.color_main));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The saving depends on the tier, so it is recomputed for the new page with the same
        // coupon; e.g. going from a 30 tier to a 68 tier with discount 90 changes -¥3 to -¥6.8.
        selectedDVip = dVipList.get(viewPager.getCurrentItem());
        if (selectedDiscount != null) {
            couponText.setText(String.format("-¥%s", priceFormat.format(selectedDVip.price * (100 - selectedDiscount.discount) / 100f)));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
