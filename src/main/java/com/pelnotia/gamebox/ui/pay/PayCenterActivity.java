/*
 * Routes taps on the pay-center screen to follow-up screens, using the cached user from
 * UserManager to choose which one opens. The pay-password entry first requires age_status to be 2,
 * which AccountSettingActivity shows as recognized. It then uses paypass_set to choose between the
 * change-password screen and the first-time set-password screen. The assets entry opens a generic
 * fragment host that shows CoinRecordFragment.
 */
package com.pelnotia.gamebox.ui.pay;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.coin.CoinRecordFragment;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

/**
 * <br> ClassName:   PayCenterActivity
 * <br> Description: 支付中心
 */
public class PayCenterActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_center);
        titleBar.setTitle(R.string.pay_center);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_password:
                // Any other status, including unrecognized, failed and underage, stops here with a
                // tip whose right button is handled by RecognizeTipListener, and no password
                // screen opens.
                if (UserManager.getCurrentUser().age_status != 2) {
                    TipDialog.TipDialogBuilder dialogBuilder = TipDialog.newBuilder();
                    dialogBuilder.setContent(R.string.tip_idcard_unrecognize);
                    dialogBuilder.setRightListener(new RecognizeTipListener(this));
                    dialogBuilder.show();
                    return;
                }
                if (UserManager.getCurrentUser().paypass_set == 1) { //已设置支付密码
                    AppUtils.startTopActivity(PayPasswordActivity.class);
                } else {
                    AppUtils.startTopActivity(SetPayPasswordActivity.class);
                }
                break;
            case R.id.tv_assets_record:
                // The fragment class and title are set on the builder before start(), so the host
                // activity is launched with both.
                FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(this);
                builder.setFragment(CoinRecordFragment.class);
                builder.setTitleRes(R.string.assets_record);
                builder.start();
                break;
        }
    }

}
