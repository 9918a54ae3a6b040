/*
 * Shows the result of a sign-in from the SignInSuccessInfo in its arguments: the streak count,
 * tomorrow's reward, and the coins and mineral power just gained. Its buttons close it and notify
 * the listener, open the info's url in a web page, or open a share sheet with the info's share
 * data.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.bean.SignInSuccessInfo;
import com.pelnotia.gamebox.ui.common.ShareFragment;
import com.pelnotia.gamebox.ui.common.WebViewActivity;

import java.text.NumberFormat;

/**
 * 签到成功
 */
public class SignInSuccessDialog extends BaseDialogFragment implements View.OnClickListener {
    private SuccessDismissListener listener;
    private SignInSuccessInfo successInfo;

    public static SignInSuccessDialog newInstance(SignInSuccessInfo successInfo) {
        Bundle args = new Bundle();
        args.putParcelable("signInSuccessInfo", successInfo);
        SignInSuccessDialog dialog = new SignInSuccessDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void initViews() {
        setViewData(R.id.tv_title, Integer.valueOf(R.string.sign_in_success));
        if (null != successInfo) {
            setViewData(R.id.tv_tip1, Html.fromHtml(getString(R.string.durative_sign_in_count_2, successInfo.sign_days_count)));
            // can_reward_coin and now_reward_coin are parsed as floats and reformatted with the
            // default locale, so a string that is not a number throws here.
            setViewData(R.id.tv_tip2, Html.fromHtml(getString(R.string.tomorrow_tip_sign_in_success, successInfo.next_reward_mineral, successInfo.can_reward_day, NumberFormat.getInstance().format(Float.parseFloat(successInfo.can_reward_coin)))));
            String coin = NumberFormat.getInstance().format(Float.parseFloat(successInfo.now_reward_coin));
            TextView tvCoin = (TextView) findView(R.id.tv_img_coin);
            // A zero reward such as "0.00" formats to "0", so the coin label is removed (GONE) and
            // only mineral power shows.
            if (coin.equalsIgnoreCase("0")) {
                tvCoin.setVisibility(View.GONE);
            } else {
                tvCoin.setVisibility(View.VISIBLE);
                tvCoin.setText("+ " + coin + getString(R.string.coin));
            }
            setViewData(R.id.tv_img_m_power, "+ " + successInfo.now_reward_mineral + getString(R.string.mineral_power));
        }
        setOnClick(R.id.iv_close, this);
        setOnClick(R.id.btn_get_coin, this);
        setOnClick(R.id.btn_show_off, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_close:
                dismiss();
                // Within this class, the listener is told only on this button, and
                // setCancelable(false) keeps back presses and outside taps from dismissing the
                // dialog.
                if (null != listener) {
                    listener.onDismiss();
                }
                break;
            case R.id.btn_get_coin:
                if (null != successInfo) {
                    // Opens the info's url, passing null as the first argument.
                    WebViewActivity.open(null, successInfo.url, true, true);
                }
                break;
            case R.id.btn_show_off:
                if (null != successInfo && null != successInfo.share) {
                    // Sets shareType on the info's own share object before handing it to the
                    // builder.
                    successInfo.share.shareType = 4;
                    ShareFragment.ShareBuilder shareBuilder = new ShareFragment.ShareBuilder();
                    shareBuilder.setShareInfo(successInfo.share);
                    shareBuilder.show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_reward_get_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);

        Bundle args = getArguments();
        if (null != args) {
            // Stays null when no arguments are set; initViews then only sets the title and wires
            // the buttons.
            successInfo = args.getParcelable("signInSuccessInfo");
        }

        initViews();
    }

    public void setListener(SuccessDismissListener listener) {
        this.listener = listener;
    }

    public interface SuccessDismissListener {
        void onDismiss();
    }
}
