/*
 * Lets the user recharge by picking an amount from a three-column grid of pay options and
 * confirming with a chosen payment method. The first option is preselected, and a grid click
 * replaces it and clears the custom-amount input. Confirm passes the selected option's getGold
 * value to PayUtils.startRecharge. The displayed balance comes from the cached user and is
 * refreshed on user events with code 1, a balance sync runs on every resume, and any request
 * failure closes the screen.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.GridSpacingDecoration;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.PayOptionInfo;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.channel.PayUtils;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.adapter.PayOptionAdapter;
import com.pelnotia.gamebox.ui.coin.BuyCoinActivity;

import org.greenrobot.eventbus.Subscribe;

public class RechargeActivity extends TitleActivity implements View.OnClickListener, HeaderFooterAdapter.OnItemClickListener {
    PayOptionAdapter optionAdapter;
    /**
     * Option sent on confirm. It starts as item 0 and is replaced on each grid click; a null
     * option or one with money 0 blocks confirm.
     */
    PayOptionInfo selectedOption;
    EditText otherAmountInput;
    TextView otherMoneyView;

    private RadioButton alipayButton;

    private void initViews() {
        setOnClick(R.id.btn_confirm, this);

        UserInfo user = UserManager.getCurrentUser();
        // The balance is shown only when a user is cached.
        if (user != null) {
            setViewData(R.id.tv_coin, CoinUtils.formatCoins(user.bgcc_balance));
        }

        RecyclerView optionView = (RecyclerView) findView(R.id.rcv_options);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        optionView.setLayoutManager(layoutManager);
        // Puts 18 dp, converted to pixels, between cells; the span count of 3 matches the layout
        // manager.
        GridSpacingDecoration decoration = new GridSpacingDecoration(3, UiUtils.dp2px(18.0F), false);
        optionView.addItemDecoration(decoration);
        optionAdapter = new PayOptionAdapter(1.0f, Integer.MAX_VALUE);
        // Preselects the first option so confirm works without a tap.
        selectedOption = optionAdapter.getItem(0);
        optionAdapter.setSelectedOption(selectedOption);
        optionAdapter.setOnItemClickListener(this);
        optionView.setAdapter(optionAdapter);

        alipayButton = ((RadioButton) findView(R.id.rb_alipay));

        setViewData(R.id.tv_recharge_rate, getString(R.string.recharge_rate, 1.0f));

        otherAmountInput = (EditText) findView(R.id.edt_other_amount);
        otherMoneyView = ((TextView) findView(R.id.tv_other_money));

        // Typed custom amounts are handled by RechargeAmountWatcher, which receives this activity.
        otherAmountInput.addTextChangedListener(new RechargeAmountWatcher(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, through the same loading
        // helper as other requests.
        CoinUtils.syncBalance(getLoadingHelper());
    }

    @Subscribe
    public void handleUserEvent(UserEvent event) {
        // Only code 1 refreshes the balance; other user events are ignored.
        if (event.code == 1) {
            UserInfo user = UserManager.getCurrentUser();
            if (user != null) {
                setViewData(R.id.tv_coin, CoinUtils.formatCoins(user.bgcc_balance));
            }
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception e) {
        super.onFailure(requestId, response, callback, e);
        // Any failure, including the balance sync from onResume, closes the screen after the base
        // handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goto_rebate_coin:
                AppUtils.startTopActivity(BuyCoinActivity.class);
                break;

            case R.id.btn_confirm:
                // Blocks a payment with no option or a zero amount.
                if (selectedOption == null || selectedOption.money == 0) {
                    Toaster.showMessageRes(R.string.tip_empty_pay_option);
                    return;
                }
                // The boolean tells PayUtils whether the Alipay button is checked; the amount
                // passed is the option's getGold value.
                PayUtils.startRecharge(this, alipayButton.isChecked(), selectedOption.getGold, "1");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge);
        titleBar.setTitle(R.string.recharge);
        // Registered before initViews, so the subscriber is in place while the screen is built.
        EventBusUtils.register(this);
        initViews();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Picking a grid item replaces any custom amount: the input and its preview are cleared
        // and the keyboard is hidden.
        selectedOption = optionAdapter.getItem(position);
        optionAdapter.setSelectedOption(selectedOption);
        // Uses a full refresh so the previously selected cell is redrawn as unselected too.
        optionAdapter.notifyDataSetChanged();

        otherAmountInput.setText(null);
        otherMoneyView.setText(null);
        otherAmountInput.clearFocus();
        UiUtils.hideSoftInput(otherAmountInput);
    }
}
