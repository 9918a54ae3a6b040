/*
 * Shows a full-screen, non-cancelable reward dialog built from a coin amount and a mineral power
 * count passed in through newInstance's arguments. onViewCreated copies the arguments into fields,
 * then showReward formats them into one line of text and wires the two buttons. The close icon
 * only dismisses, while the get button first opens a WebViewActivity page at the URL returned by
 * HttpRequest.serverUrl and then dismisses.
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
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.ui.common.WebViewActivity;

import java.text.NumberFormat;

/**
 * <p><b>Package</b> com.pelnotia.gamebox.ui.dialog</p>
 * <p><b>Project</b> GameBox</p>
 * <p><b>Classname</b> CertificationRewardDialog</p>
 * <p><b>Description</b> 奖励领取成功提示框</p>
 */
public class CertificationRewardDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Kept as text and parsed in showReward, so it must hold a decimal number such as "1500" or
     * "12.5"; Float.parseFloat throws for anything else.
     */
    private String coinAmount;
    private int mineralPower;

    public static CertificationRewardDialog newInstance(String coinAmount, int mineralPower) {
        Bundle args = new Bundle();
        args.putString("coin", coinAmount);
        args.putInt("mineralPower", mineralPower);
        CertificationRewardDialog dlg = new CertificationRewardDialog();
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because a DialogFragment applies it when it builds its
        // dialog, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle_fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_certification_reward, container, false);
    }

    @Override
    public void applyWindowLayout(Window window) {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Sizes the window to the pixel dimensions reported by UiUtils instead of using
            // MATCH_PARENT.
            params.width = UiUtils.getScreenWidth();
            params.height = UiUtils.getScreenHeight();
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back key and outside taps cannot close this dialog, so the two buttons are the only
        // way out.
        setCancelable(false);
        Bundle b = getArguments();
        if (b != null) {
            coinAmount = b.getString("coin", "0");
            mineralPower = b.getInt("mineralPower", 0);
        }
        showReward();
    }

    private void showReward() {
        // The default-locale formatter keeps at most three fraction digits, so in an English
        // locale "1500" shows as "1,500" and "12.5" as "12.5".
        NumberFormat formatter = NumberFormat.getInstance();
        float amount = Float.parseFloat(coinAmount);

        String reward = formatter.format(amount) + " " + getString(R.string.coin) + " + " + mineralPower + " " + getString(R.string.mineral_power);
        setViewData(R.id.tv_reward, reward);

        setOnClick(R.id.btn_get, this);
        setOnClick(R.id.img_close, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_get:
                WebViewActivity.open("", HttpRequest.serverUrl("https://rewards.example/app.php/Activity/realnamecertification.html"), true, false);
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }
}
