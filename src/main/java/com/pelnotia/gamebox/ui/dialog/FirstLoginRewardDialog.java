/*
 * Shows a full-screen, non-cancelable first-login reward message built from a coin amount and a
 * mineral power count passed through newInstance's arguments. onViewCreated reads the arguments
 * into fields and calls showReward, which formats the coin text, binds the whole line to the prize
 * view and wires the close icon, the only way to dismiss it.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;

import java.text.NumberFormat;

/**
 * <p><b>Package</b> com.pelnotia.gamebox.ui.dialog</p>
 * <p><b>Project</b> GameBox</p>
 * <p><b>Classname</b> FirstLoginRewardDialog</p>
 * <p><b>Description</b> 首次登陆奖励领取成功提示框</p>
 */
public class FirstLoginRewardDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Must hold a decimal number as text, because showReward parses it with Float.parseFloat,
     * which throws on anything else.
     */
    private String coinAmount;
    private int mineralPower;

    public static FirstLoginRewardDialog newInstance(String coinAmount, int mineralPower) {
        Bundle args = new Bundle();
        args.putString("coin", coinAmount);
        args.putInt("mineralPower", mineralPower);
        FirstLoginRewardDialog dlg = new FirstLoginRewardDialog();
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle_fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_prize_for_first_login, container, false);
    }

    @Override
    public void applyWindowLayout(Window window) {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Unlike CertificationRewardDialog, which uses measured screen pixels, the window
            // simply fills its parent in both directions.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Blocks the back key and outside taps, leaving the close icon as the only exit.
        setCancelable(false);
        Bundle b = getArguments();
        if (b != null) {
            coinAmount = b.getString("coin", "0");
            mineralPower = b.getInt("mineralPower", 0);
        }
        showReward();
    }

    private void showReward() {
        // Default-locale formatter with at most three fraction digits: coin "0.1234" with mineral
        // power 5 renders as "0.123", the coin label, " + 5 " and the mineral power label.
        NumberFormat formatter = NumberFormat.getInstance();
        float amount = Float.parseFloat(coinAmount);

        String reward = formatter.format(amount) + " " + getString(R.string.coin) + " + " + mineralPower + " " + getString(R.string.mineral_power);
        setViewData(R.id.tv_prize, reward);
        setOnClick(R.id.img_close, this);
    }

    @Override
    public void onClick(View view) {
        // Any other clicked view is ignored.
        switch (view.getId()) {
            case R.id.img_close:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }
}
