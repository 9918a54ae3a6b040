/*
 * Shows a non-cancelable success message for a claimed reward on the shared reward-success layout,
 * filled from a RecognizeSuccessInfo parcel passed through newInstance. showReward hides both tip
 * lines, shows the coin line only when the formatted beans value is not "0", and fills the mineral
 * power line whenever info is present. The buttons behave as in FlexibleUnlockSuccessDialog: the
 * close icon dismisses, get-coin opens the info's url, and show-off shares the info's share data
 * with share type 4.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.bean.RecognizeSuccessInfo;
import com.pelnotia.gamebox.ui.common.ShareFragment;
import com.pelnotia.gamebox.ui.common.WebViewActivity;

import java.text.NumberFormat;

/**
 * <p><b>Package</b> com.pelnotia.gamebox.ui.dialog</p>
 * <p><b>Project</b> GameBox</p>
 * <p><b>Classname</b> GetRecognizeRewardSuccessDialog</p>
 * <p><b>Description</b> 领取认领奖励成功提示框</p>
 */
public class GetRecognizeRewardSuccessDialog extends BaseDialogFragment implements View.OnClickListener {

    private RecognizeSuccessInfo recognizeInfo;

    public static GetRecognizeRewardSuccessDialog newInstance(RecognizeSuccessInfo recognizeInfo) {
        Bundle args = new Bundle();
        args.putParcelable("recognizeSuccessInfo", recognizeInfo);
        GetRecognizeRewardSuccessDialog dlg = new GetRecognizeRewardSuccessDialog();
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as FlexibleUnlockSuccessDialog but keeps the base class window
        // sizing, since applyWindowLayout is not overridden here.
        return inflater.inflate(R.layout.dlg_reward_get_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        Bundle b = getArguments();
        if (b != null) {
            recognizeInfo = b.getParcelable("recognizeSuccessInfo");
        }
        showReward();
    }

    private void showReward() {
        setViewData(R.id.tv_title, R.string.get_recognize_reward_success);
        // Both tips are hidden unconditionally, even when recognizeInfo is null.
        findView(R.id.tv_tip1).setVisibility(View.GONE);
        findView(R.id.tv_tip2).setVisibility(View.GONE);
        if (recognizeInfo != null) {
            NumberFormat nf = NumberFormat.getInstance();
            // beans is text and must parse as a float; the default-locale formatter keeps at most
            // three fraction digits, so "2500" becomes "2,500" in an English locale.
            String coinAmount = nf.format(Float.parseFloat(recognizeInfo.beans));
            TextView coinView = (TextView) findView(R.id.tv_img_coin);
            // The check uses the formatted text, so tiny values also count as zero: "0.0001"
            // formats as "0" and hides the coin line.
            if (coinAmount.equalsIgnoreCase("0")) {
                coinView.setVisibility(View.GONE);
            } else {
                // VISIBLE is set explicitly so the coin line shows whenever a non-zero amount is
                // bound, whatever the layout's starting state.
                coinView.setVisibility(View.VISIBLE);
                String rewardTemp = "+ %s%s";
                String reward = String.format(rewardTemp, coinAmount, getString(R.string.coin));
                coinView.setText(reward);
            }

            String mPowerTemp = "+ %s%s";
            // mineral goes through %s without the formatter, so unlike the coin amount it gets no
            // grouping separators.
            String mPower = String.format(mPowerTemp, recognizeInfo.mineral, getString(R.string.mineral_power));
            setViewData(R.id.tv_img_m_power, mPower);

        }

        setOnClick(R.id.iv_close, this);
        setOnClick(R.id.btn_get_coin, this);
        setOnClick(R.id.btn_show_off, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_get_coin:
                if (recognizeInfo != null) {
                    WebViewActivity.open(null, recognizeInfo.url, true, true);
                }
                break;
            case R.id.btn_show_off:
                if (recognizeInfo != null && recognizeInfo.share != null) {
                    // The share type is written into the parcel object itself before the builder
                    // reads it.
                    recognizeInfo.share.shareType = 4;
                    ShareFragment.ShareBuilder builder = new ShareFragment.ShareBuilder();
                    builder.setShareInfo(recognizeInfo.share);
                    builder.show();
                }
                break;
            default:
                break;
        }
    }
}
