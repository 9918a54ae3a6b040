/*
 * Lists six fixed recharge options from 10 to 500 coins, each priced by multiplying its coin count
 * by the rate given to the constructor. A row is highlighted when its option is the selected one
 * and greyed out when its coin count is above the balance, and the grey wins over the highlight.
 */
package com.pelnotia.gamebox.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.bean.PayOptionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PayOptionAdapter extends HeaderFooterAdapter<PayOptionInfo> {

    /**
     * Compared by reference in bindItem, so it has to be one of the objects built by buildOptions.
     */
    private PayOptionInfo selectedOption;
    private float rate;
    private int coinBalance;
    private String yuanFormat;
    private String coinFormat;

    public PayOptionAdapter(float coinRate, int coinBalance) {
        rate = coinRate;
        this.coinBalance = coinBalance;
        yuanFormat = ResUtils.getString(R.string.x_Yuan);
        coinFormat = ResUtils.getString(R.string.x_coin);
        setItems(buildOptions());
    }

    private List<PayOptionInfo> buildOptions() {
        // 构建货币选项
        List<PayOptionInfo> options = new ArrayList<>();

        // id is set to the coin count, so the ids differ only because these amounts differ; with a
        // rate of 0.5, the 30 coin option gets money 15.0.
        int[] goldList = new int[]{10, 30, 50, 100, 300, 500};
        for (int gold : goldList) {
            PayOptionInfo info = new PayOptionInfo();
            info.id = gold;
            info.money = gold * rate;
            info.getGold = gold;
            options.add(info);
        }
        return options;
    }

    @Override
    public void bindItem(HeaderFooterAdapter.ViewHolder holder, PayOptionInfo data, int i) {
        TextView tvMoney = (TextView) holder.findView(R.id.tv_money);
        TextView tvGetGold = (TextView) holder.findView(R.id.tv_get_gold);
        if (selectedOption == data) {
            tvMoney.setTextColor(Color.parseColor("#ff833b"));
            tvGetGold.setTextColor(Color.parseColor("#ff833b"));
        } else {
            tvMoney.setTextColor(Color.parseColor("#222222"));
            tvGetGold.setTextColor(Color.parseColor("#8a8a8a"));
        }
        // tv_get_gold gets the yuan price from money and tv_money gets the coin count, each
        // formatted from a string resource in the device locale.
        tvGetGold.setText(String.format(Locale.getDefault(), this.yuanFormat, data.money));
        tvMoney.setText(String.format(Locale.getDefault(), coinFormat, data.getGold));

        // This runs after the colour choice above and overrides it: with a balance of 60, the 100,
        // 300 and 500 options are grey even when selected.
        if (data.getGold > coinBalance) {
            tvGetGold.setTextColor(Color.parseColor("#d1d1d1"));
            tvMoney.setTextColor(Color.parseColor("#d1d1d1"));
        }

        // The row view's selected state follows the same reference check.
        holder.itemView.setSelected(selectedOption == data);
    }

    /**
     * Only stores the option; rows change their look when they are next bound, so the caller has
     * to refresh the list.
     */
    public void setSelectedOption(PayOptionInfo selectedOption) {
        this.selectedOption = selectedOption;
    }

    @Override
    public int getItemLayout(int i) {
        return R.layout.item_recharge_option;
    }
}
