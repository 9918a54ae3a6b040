/*
 * Shows the result of a coin unlock on the shared reward-success layout, filled from an
 * UnLockSuccessInfo parcel passed through newInstance. onViewCreated restores the parcel and
 * showInfo sets the title, fills the coin texts and hides the views this case does not use, then
 * wires three buttons. The get-coin button opens the info's url in WebViewActivity and the
 * show-off button opens a ShareFragment from the info's share data; only the close icon dismisses.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.bean.UnLockSuccessInfo;
import com.pelnotia.gamebox.ui.common.ShareFragment;
import com.pelnotia.gamebox.ui.common.WebViewActivity;

/**
 * <p><b>Package</b> com.pelnotia.gamebox.ui.dialog</p>
 * <p><b>Project</b> GameBox</p>
 * <p><b>Classname</b> FlexibleUnlockSuccessDialog</p>
 * <p><b>Description</b> 灵活解锁获得奖励提示框</p>
 */
public class FlexibleUnlockSuccessDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Null when arguments are missing; the title and buttons still appear, but the coin texts stay
     * unfilled and both action buttons do nothing.
     */
    private UnLockSuccessInfo unlockInfo;

    public static FlexibleUnlockSuccessDialog newInstance(UnLockSuccessInfo unLockSuccessInfo) {
        Bundle args = new Bundle();
        args.putParcelable("unLockSuccessInfo", unLockSuccessInfo);
        FlexibleUnlockSuccessDialog dlg = new FlexibleUnlockSuccessDialog();
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_reward_get_success, container, false);
    }


    @Override
    public void applyWindowLayout(Window window) {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Full width but only as tall as the content, unlike the full-screen reward dialogs.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        Bundle b = getArguments();
        if (b != null) {
            unlockInfo = b.getParcelable("unLockSuccessInfo");
        }
        showInfo();
    }

    private void showInfo() {
        // The title is set before the null check, so it shows even without info.
        setViewData(R.id.tv_title, R.string.unlock_success);
        if (unlockInfo != null) {
            // The first tip and the mineral power text are hidden; this dialog fills only the coin
            // texts.
            findView(R.id.tv_tip1).setVisibility(View.GONE);
            setViewData(R.id.tv_tip2, Html.fromHtml(getString(R.string.flexible_unlock_coin_x, unlockInfo.unlock_coin)));
            TextView coinView = (TextView) findView(R.id.tv_img_coin);
            // Example: unlock_coin 50 gives "+ 50" followed directly by the coin label, with no
            // space between them.
            coinView.setText("+ " + unlockInfo.unlock_coin + getString(R.string.coin));
            findView(R.id.tv_img_m_power).setVisibility(View.GONE);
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
                if (unlockInfo != null) {
                    // Opening the page leaves this dialog showing.
                    WebViewActivity.open(null, unlockInfo.url, true, true);
                }
                break;
            case R.id.btn_show_off:
                if (unlockInfo != null && unlockInfo.share != null) {
                    // The share type is written into the parcel object itself before building, so
                    // the ShareFragment receives type 4.
                    unlockInfo.share.shareType = 4;
                    ShareFragment.ShareBuilder builder = new ShareFragment.ShareBuilder();
                    builder.setShareInfo(unlockInfo.share);
                    builder.show();
                }
                break;

            default:
                break;
        }
    }
}
