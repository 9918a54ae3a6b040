package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import http.HttpCall;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.net.ApiRequest;
import com.pelnotia.gamebox.base.net.ApiResponse;
import com.pelnotia.gamebox.base.util.ActivityUtil;
import com.pelnotia.gamebox.base.util.CollectionUtil;
import com.pelnotia.gamebox.base.util.ToastUtil;
import com.pelnotia.gamebox.data.UserData;
import com.pelnotia.gamebox.ui.dialog.BorrowDialog;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loan home screen. It shows the quota and WeChat authorization state from request 1357. Borrowing
 * is only offered once the account is authorized.
 */
public class BorrowMoneyActivity extends TitleActivity implements BorrowDialog.OnBorrowDoneListener {

    private String loanIntro;
    private int loanQuota;
    private boolean wechatAuthorized;

    private TextView authView;

    /**
     * leftDone is the raw "data.surplus_day" string, shown as-is. It is empty when the field is
     * missing.
     */
    private void refreshInfo(String leftDone) {
        setViewText(R.id.tv_hi_user, getString(R.string.tip_hi_x, UserData.getUserInfo().nickname));
        setViewText(R.id.tv_quota, getString(R.string._yuan, "" + loanQuota));
        if (wechatAuthorized) {
            authView.setText(R.string.has_auth);
            authView.setTextColor(getResources().getColor(R.color.font_heavy_gray));
        } else {
            authView.setText(R.string.get_auth);
            authView.setTextColor(getResources().getColor(R.color.color_main));
        }
        setViewText(R.id.tv_expires_tip, leftDone);
    }

    private void startWechatAuth() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(R.string.tip_wechat_not_install);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state includes the current time, so each auth request carries a distinct value.
        req.state = "com.pelnotia.gamebox.wechat.login_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    private void requestHomepage() {
        ApiRequest request = newRequest();
        request.setPath("dia_vip/getLoanHomepage");
        request.setRequestCode(1357);
        request.setCacheMode(0);
        request.setLoadingView(getLoadingView());
        request.execute(this);
    }

    @Override
    public void onRequestError(int requestCode, ApiResponse response, HttpCall call, Exception error) {
        super.onRequestError(requestCode, response, call, error);
        // Without the homepage data the screen has nothing to show, so a failed 1357 closes it.
        // Other request errors get only the base handling.
        if (requestCode == 1357) {
            finish();
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, ApiResponse response, HttpCall call) {
        super.onRequestSuccess(requestCode, response, call);
        if (requestCode == 1357) {
            // -1 marks a missing quota. It is clamped to 0 below, so the first render never shows
            // a negative amount.
            loanQuota = response.getInt("data.loan_quota", -1);
            // Only an explicit 1 counts as authorized. A missing field (-1) or any other value
            // means not authorized.
            wechatAuthorized = (response.getInt("data.wechat_authorized", -1) == 1);
            String leftDone = response.getString("data.surplus_day", "");

            loanIntro = response.getString("data.loan_intro", "");
            if (loanQuota < 0) loanQuota = 0;
            refreshInfo(leftDone);
        } else if (requestCode == 1358) {
            wechatAuthorized = true;
            ToastUtil.show(R.string.has_auth);
            authView.setText(R.string.has_auth);
            authView.setTextColor(getResources().getColor(R.color.font_heavy_gray));
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hi_user:
                if (CollectionUtil.isNotEmpty(loanIntro)) {
                    TipDialog.Builder builder = TipDialog.builder();
                    builder.setMessage(loanIntro);
                    builder.setCancelText("");
                    builder.show();
                }
                break;
            case R.id.tv_get_auth:
                // When already authorized, tapping does nothing.
                if (wechatAuthorized) return;
                startWechatAuth();
                break;
            case R.id.btn_borrow_now:
                if (wechatAuthorized) {
                    BorrowDialog dialog = BorrowDialog.newInstance(loanQuota);
                    dialog.setOnBorrowDoneListener(this);
                    dialog.show();
                } else {
                    TipDialog.Builder builder = TipDialog.builder();
                    builder.setMessage(R.string.tip_account_not_bind);
                    builder.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startWechatAuth();
                        }
                    });

                    builder.show();
                }
                break;
            case R.id.tv_borrow_rcord:
                FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(this);
                builder.setFragment(BorrowRecordFragment.class);
                builder.setTitle(R.string.borrow_record);
                builder.start();
                break;
            case R.id.tv_my_pledge:
                builder = FragmentHolderActivity.builder(this);
                builder.setFragment(MyPledgeFragment.class);
                builder.setTitle(R.string.my_pledge);
                builder.start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_borrow_money);
        titleBar.setTitle(R.string.borrow_money);
        ActivityUtil.register(this);
        authView = (TextView) findView(R.id.tv_get_auth);
        requestHomepage();
    }

    @Override
    public void onBorrowDone(int amount) {
        loanQuota -= amount;
        setViewText(R.id.tv_quota, getString(R.string._yuan, "" + loanQuota));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginRet(SendAuth.Resp resp) {
        if (resp.errCode == 0) {
            ApiRequest request = newRequest();
            request.setPath("third_party_auth/wechatAuthorize");
            request.setRequestCode(1358);
            request.addParam("code", resp.code);
            request.execute(this);
        }
    }
}
