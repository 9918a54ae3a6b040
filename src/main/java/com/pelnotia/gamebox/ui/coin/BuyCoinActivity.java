/*
 * Lets the user buy coins. It first asks the server for the coin rate and stock, and builds the
 * option grid and inputs only when both are positive; otherwise it closes. Tapping an option sets
 * selectedOption, and the confirm button passes that option's coin count to PayUtils together with
 * whether Alipay is checked. PayUtils hands back the order id through onOutTradeNo. When a
 * MarkerEvent with code 0 then arrives for that order, the activity posts a user event and reports
 * the paid amount, and a reply showing a level-up opens the VIP reward dialog.
 */
package com.pelnotia.gamebox.ui.coin;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.common.GridSpacingDecoration;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.PayOptionInfo;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.bean.VipUpgradeInfo;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.channel.PayUtils;
import com.pelnotia.gamebox.event.MarkerEvent;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.adapter.PayOptionAdapter;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.dialog.VipRewardDialog;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCoinActivity extends TitleActivity implements View.OnClickListener, HeaderFooterAdapter.OnItemClickListener, PayUtils.PayOrderListener {
    /**
     * Coin stock from data.maxnum. Tapped options that cost more coins than this are ignored.
     */
    int maxCoin;
    /**
     * Price per coin from data.rate. Both this field and maxCoin stay 0 until request 1067
     * succeeds.
     */
    float coinRate;
    PayOptionAdapter adapter;
    /**
     * The option the confirm button pays for; it starts as the adapter's first item.
     */
    PayOptionInfo selectedOption;
    /**
     * Order id from the payment flow. Null means no order is pending, so payment results are
     * ignored.
     */
    private String payOrderId;

    private RadioButton alipayRadio;
    EditText otherAmountEdit;
    TextView otherMoneyText;

    /**
     * Fetches the rate and stock; onSuccess, under request id 1067, decides whether the screen
     * gets built.
     */
    private void loadCoinRate() {
        HttpRequest request = getLoadingHelper();
        request.setPath("user/bgcc_rate");
        request.setLoadingView(showLoading());
        request.setRequestId(1067);
        request.execute(this);
    }

    /**
     * Runs only after the rate load succeeds, because the adapter, the labels and the hint all
     * need maxCoin and coinRate.
     */
    private void setupViews() {
        Button confirmButton = setOnClick(R.id.btn_confirm, this);

        UserInfo user = UserManager.getCurrentUser();
        if (user != null) {
            setViewData(R.id.tv_coin, CoinUtils.formatCoins(user.bgcc_balance));
        }

        RecyclerView optionsContainer = findView(R.id.rcv_options);
        optionsContainer.setLayoutManager(new GridLayoutManager(this, 3));
        optionsContainer.addItemDecoration(new GridSpacingDecoration(3, UiUtils.dp2px(18), false));
        adapter = new PayOptionAdapter(coinRate, maxCoin);
        // Preselects item 0 so a purchase can start without tapping an option.
        selectedOption = adapter.getItem(0);
        adapter.setSelectedOption(selectedOption);
        adapter.setOnItemClickListener(this);
        optionsContainer.setAdapter(adapter);

        alipayRadio = findView(R.id.rb_alipay);
        setViewData(R.id.tv_coin_price, String.valueOf(coinRate));
        setViewData(R.id.tv_coin_stock, String.valueOf(maxCoin));
        otherAmountEdit = findView(R.id.edt_other_amount);
        otherMoneyText = findView(R.id.tv_other_money);
        otherAmountEdit.setHint(getString(R.string.hint_max_coin_buy_limit, maxCoin));
        otherAmountEdit.addTextChangedListener(new BuyCoinAmountWatcher(this));

        CheckBox checkBox = findView(R.id.cb_rule);
        TextView ruleTextView = setOnClick(R.id.tv_rule, this);
        ruleTextView.setText(Html.fromHtml(getString(R.string.read_buycoin_rule)));
        checkBox.setOnCheckedChangeListener(new BuyCoinCheckListener(this, confirmButton));
    }

    /**
     * Refreshes the shown balance only for user events with code 1.
     */
    @Subscribe
    public void handleUserEvent(UserEvent event) {
        if (event.code == 1) {
            UserInfo user = UserManager.getCurrentUser();
            if (user != null) {
                setViewData(R.id.tv_coin, CoinUtils.formatCoins(user.bgcc_balance));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // A missing option, or one with money 0, gets a toast instead of starting payment.
                if (null == selectedOption || selectedOption.money == 0) {
                    Toaster.showMessageRes(R.string.tip_empty_pay_option);
                    break;
                }
                // Passes the coin count, not the money, with type "4", the same type onGoodInfo
                // writes into the goods info.
                PayUtils.startRecharge(this, alipayRadio.isChecked(), selectedOption.getGold, "4", this);
                break;
            case R.id.tv_rule:
                WebViewActivity.openUrl("", HttpRequest.serverUrl("https://coin.example/app.php/task/disclaimer"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_coin);
        titleBar.setTitle(R.string.buy_coin);
        // Registering here lets user and payment events reach this activity.
        EventBusUtils.register(this);
        loadCoinRate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayRet(MarkerEvent event) {
        // Any non-zero code drops the pending order, so a later success cannot report it.
        if (event.code != 0) {
            payOrderId = null;
            return;
        }
        // A success with no order id from onOutTradeNo is not reported.
        if (payOrderId == null) return;
        EventMessage eventMessage = new UserEvent();
        eventMessage.setCode(5);
        eventMessage.post();

        // Report the paid amount so the server can update the VIP level
        HttpRequest request = getLoadingHelper();
        request.setPath("Vip/callbackTaoDou");
        request.setRequestId(1351);
        request.setMethod(0);
        request.setLoadingView(showLoading());
        request.addParam("uid", UserManager.getUserId());
        request.addParam("vip_grade", UserManager.getCurrentUser().vip_grade);
        request.addParam("vip_points", UserManager.getCurrentUser().vip_point);
        request.addParam("pay_amount", selectedOption.money);
        request.execute(this);
    }

    @Override
    public void onPayParams(Map<String, Object> param) {
    }

    @Override
    public void onOutTradeNo(String out_trade_no) {
        payOrderId = out_trade_no;
    }

    @Override
    public void onItemClick(View v, int position) {
        PayOptionInfo option = adapter.getItem(position);
        // An option costing more than the stock is ignored and the selection stays as it was; for
        // example, 500 coins with maxCoin 300.
        if (option == null || option.getGold > maxCoin) return;
        selectedOption = option;
        adapter.setSelectedOption(selectedOption);
        adapter.notifyDataSetChanged();

        // Clears the custom amount and its money text and hides the keyboard, so the grid choice
        // is the only amount shown.
        otherAmountEdit.setText(null);
        otherMoneyText.setText(null);
        otherAmountEdit.clearFocus();
        UiUtils.hideSoftInput(otherAmountEdit);
    }

    @Override
    public void onGoodInfo(JSONObject jsonObject) throws JSONException {
        // Tags the goods info with type "4", matching the type passed to startRecharge.
        jsonObject.put("type", "4");
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        switch (requestId) {
            case 1067:
                // Missing values default to 0, which fails the check below. For example, maxnum
                // 1000 with rate 0.5 builds the screen, but rate 0 closes it.
                maxCoin = response.getInt("data.maxnum", 0);
                coinRate = response.getFloat("data.rate", 0);
                if (maxCoin > 0 && coinRate > 0) {
                    setupViews();
                } else {
                    Toaster.showMessageRes(R.string.tip_max_coin_empty);
                    finish();
                }
                break;
            case 1351:
                VipUpgradeInfo info = response.parseData(VipUpgradeInfo.class);
                // up_grade 0 means no new level, so the dialog is skipped but the VIP data is
                // still stored.
                if (info.up_grade != 0) {
                    showVipReward(info);
                }
                UserManager.updateVip(info);
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception e) {
        switch (requestId) {
            case 1067:
                // Only a failed rate load closes the screen, after the base class handles the
                // error; other failures are left alone.
                super.onFailure(requestId, response, callback, e);
                finish();
                break;
            default:
                break;
        }
    }

    private void showVipReward(VipUpgradeInfo info) {
        if (info == null) return;

        // The dialog shows only the badge icon, with the title and share info taken from the
        // upgrade reply.
        VipRewardDialog.VipRewardDialogBuilder builder = new VipRewardDialog.VipRewardDialogBuilder(this);
        builder.setTitle(info.title);
        builder.setLeftText(R.string.continue_to_upgrade);
        builder.setRightText(R.string.show_off);
        builder.setShowOnlyIcon(true);
        builder.setIconUrl(info.vip_badge);
        builder.setShareInfo(info.share);
        builder.build().showSelf();
    }
}
