/*
 * Buys game coins for one chosen game: start packs the game into the intent, and onCreate reads it
 * back and shows the balance plus a three-column grid of payment options. Tapping an option
 * selects it; an option with a negative id asks for a custom amount in a numeric dialog that fills
 * in its money and gold. The confirm button sends the selected amount and game id, and both a
 * success reply and a failure reply carrying status 1 end with a success message and close the
 * screen.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.channel.CoinUtils;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.GridSpacingDecoration;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.ExchangeableGameInfo;
import com.pelnotia.gamebox.bean.PayOptionInfo;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.adapter.PayOptionAdapter;
import com.pelnotia.gamebox.ui.dialog.InputDialog;

import okhttp3.Call;

/**
 * <pre>
 * Description: 兑换游戏币
 * </pre>
 */
public class ExchangeGameActivity extends TitleActivity implements View.OnClickListener, HeaderFooterAdapter.OnItemClickListener {

    private ExchangeableGameInfo gameInfo;
    private PayOptionInfo selectedOption;
    private PayOptionAdapter optionAdapter;
    private InputDialog inputDialog;

    public static void start(ExchangeableGameInfo gameInfo) {
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreate.
        bundle.putParcelable("gameBean", gameInfo);
        AppUtils.startTopActivity(ExchangeGameActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exchange_game);
        titleBar.setTitle(R.string.exchange_game_gold);

        gameInfo = getIntent().getParcelableExtra("gameBean");
        // Without a game there is no id to send, so the screen shows an error toast and returns
        // before initViews.
        if (null == gameInfo) {
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        TextView tvCoin = findView(R.id.tv_coin);
        setOnClick(R.id.btn_confirm, this);
        UserInfo userInfo = UserManager.getCurrentUser();
        if (null != userInfo) {
            tvCoin.setText(CoinUtils.formatCoins(userInfo.bgcc_balance));
        }

        RecyclerView optionRcv = findView(R.id.rcv_options);
        optionRcv.setLayoutManager(new GridLayoutManager(this, 3));
        optionRcv.addItemDecoration(new GridSpacingDecoration(3, UiUtils.dp2px(18.0F), false));
        optionAdapter = new PayOptionAdapter(1, Integer.MAX_VALUE);
        // The first option is selected up front so confirm works without a tap; getItem(0) needs
        // the adapter to hold at least one option.
        selectedOption = optionAdapter.getItem(0);
        optionAdapter.setSelectedOption(selectedOption);
        optionAdapter.setOnItemClickListener(this);
        optionRcv.setAdapter(optionAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        selectedOption = optionAdapter.getItem(position);
        if (selectedOption.id < 0) {
            // Built once and reused; the listener reads the selectedOption field at confirm time,
            // so it writes into whichever option is selected then.
            if (null == inputDialog) {
                inputDialog = InputDialog.builder()
                        .setLengthLimit(4).setInputType(InputType.TYPE_CLASS_NUMBER)
                        .setListener(new InputDialog.InputListener() {
                            @Override
                            public boolean onConfirm(String text, EditText editText) {
                                // Text that does not parse counts as 0; gold is ten times the
                                // money, e.g. 25 gives 250.
                                int money = StringUtils.parseIntOr(text, 0);
                                selectedOption.money = money;
                                selectedOption.getGold = money * 10;
                                // A zero amount clears the field and drops the selection, so
                                // confirm shows the empty option tip until something valid is
                                // picked.
                                if (money <= 0) {
                                    editText.setText("");
                                    selectedOption = null;
                                    optionAdapter.setSelectedOption(null);
                                }
                                optionAdapter.notifyDataSetChanged();
                                return true;
                            }
                        }).build();
            }
            inputDialog.showIn(this, "inputDialog");
        }
        // The custom option is selected as soon as it is tapped, holding whatever money it had
        // before; onClick's money > 0 check blocks a purchase until a positive amount is
        // confirmed.
        optionAdapter.setSelectedOption(selectedOption);
        optionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // setOnClick registers this only for btn_confirm, so no view id check is needed.
        if (null != selectedOption && selectedOption.money > 0) {
            getLoadingHelper().setPath("pay/bgcc_pay")
                    .setRequestId(1010)
                    .setLoadingView(showLoading())
                    .addParam("pay_amount", selectedOption.money)
                    .addParam("gameid", gameInfo.id)
                    .execute(this);
        } else {
            Toaster.showMessageRes(R.string.tip_empty_pay_option);
        }
    }

    @Override
    public void onSuccess(int requestCode, HttpResponse response, Call call) {
        Toaster.showMessageRes(R.string.exchange_success);
        finish();
    }

    @Override
    public void onFailure(int requestCode, HttpResponse response, Call call, Exception e) {
        // A failure callback whose response has status 1 is handled like onSuccess; any other
        // status shows the response's own message.
        if (response.getInt("status", 0) == 1) {
            Toaster.showMessageRes(R.string.exchange_success);
            finish();
        } else {
            response.showMessage();
        }
    }
}
