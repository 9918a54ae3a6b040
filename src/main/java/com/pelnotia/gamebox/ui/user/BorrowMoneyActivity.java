/*
 * Shows the user's loan quota and WeChat authorization state, and lets the user authorize WeChat,
 * borrow, or open the loan and pledge record lists. A homepage request (id 1357) starts from
 * onCreate. Its response fills loanQuota, wechatAuthorized and loanIntro, which the click handler
 * then reads. Borrowing is offered only once wechatAuthorized is true. Authorization is a round
 * trip: startWechatAuth hands off to the WeChat app, the result comes back as an EventBus event to
 * wxLoginRet, and its code is posted as request 1358, whose success sets the flag and the label.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.BorrowDialog;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BorrowMoneyActivity extends TitleActivity implements BorrowDialog.OnBorrowDoneListener {

    /**
     * Intro text from the homepage response; while it is empty, tapping the greeting shows
     * nothing.
     */
    private String loanIntro;
    /**
     * Remaining quota in yuan. It is clamped to 0 when the server omits it and is lowered locally
     * after each completed borrow.
     */
    private int loanQuota;
    /**
     * Gates borrowing. It is set from the homepage response, where only a value of 1 counts, and
     * forced true once request 1358 succeeds.
     */
    private boolean wechatAuthorized;

    private TextView authView;

    /**
     * Redraws the header from the current fields; leftDone is shown unchanged as the expiry tip.
     */
    private void refreshInfo(String leftDone) {
        setViewData(R.id.tv_hi_user, getString(R.string.tip_hi_x, UserManager.getCurrentUser().nickname));
        setViewData(R.id.tv_quota, getString(R.string._yuan, "" + loanQuota));
        if (wechatAuthorized) {
            authView.setText(R.string.has_auth);
            authView.setTextColor(getResources().getColor(R.color.font_heavy_gray));
        } else {
            authView.setText(R.string.get_auth);
            authView.setTextColor(getResources().getColor(R.color.color_main));
        }
        setViewData(R.id.tv_expires_tip, leftDone);
    }

    private void startWechatAuth() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Without the WeChat app the auth request cannot be delivered, so the user only gets a
        // toast.
        if (!api.isWXAppInstalled()) {
            Toaster.showMessageRes(R.string.tip_wechat_not_install);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Appending the current time gives each auth request a distinct state value.
        req.state = "com.pelnotia.gamebox.wechat.login_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    private void requestHomepage() {
        HttpRequest request = getLoadingHelper();
        request.setPath("dia_vip/getLoanHomepage");
        request.setRequestId(1357);
        // The loading view shows progress until the homepage response or failure arrives.
        request.setLoadingView(getLoadingView());
        request.execute(this);
    }

    @Override
    public void onFailure(int requestCode, HttpResponse response, Call call, Exception error) {
        super.onFailure(requestCode, response, call, error);
        // Without homepage data there is nothing to show, so a failed 1357 closes the screen; a
        // failed 1358 gets only the base handling.
        if (requestCode == 1357) {
            finish();
        }
    }

    @Override
    public void onSuccess(int requestCode, HttpResponse response, Call call) {
        super.onSuccess(requestCode, response, call);
        if (requestCode == 1357) {
            loanQuota = response.getInt("data.loan_quota", -1);
            // Any other value, including the -1 used when the field is absent, counts as not
            // authorized.
            wechatAuthorized = (response.getInt("data.wechat_authorized", -1) == 1);
            String leftDone = response.getString("data.surplus_day", "");

            loanIntro = response.getString("data.loan_intro", "");
            // Example: a response with no loan_quota gives -1, which is shown as 0 yuan.
            if (loanQuota < 0) loanQuota = 0;
            refreshInfo(leftDone);
        } else if (requestCode == 1358) {
            // Only the auth label is updated here, so the greeting, quota and expiry tip keep what
            // refreshInfo last drew.
            wechatAuthorized = true;
            Toaster.showMessageRes(R.string.has_auth);
            authView.setText(R.string.has_auth);
            authView.setTextColor(getResources().getColor(R.color.font_heavy_gray));
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hi_user:
                if (AppUtils.isNotEmpty(loanIntro)) {
                    TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                    builder.setContent(loanIntro);
                    builder.setLeftText("");
                    builder.show();
                }
                break;
            case R.id.tv_get_auth:
                // An already authorized user's tap is ignored, so no second auth request is sent.
                if (wechatAuthorized) return;
                startWechatAuth();
                break;
            case R.id.btn_borrow_now:
                if (wechatAuthorized) {
                    // The dialog gets the current quota and reports the borrowed amount back
                    // through onBorrowDone.
                    BorrowDialog dialog = BorrowDialog.newInstance(loanQuota);
                    dialog.setOnBorrowDoneListener(this);
                    dialog.showSelf();
                } else {
                    TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                    builder.setContent(R.string.tip_account_not_bind);
                    builder.setRightListener(new View.OnClickListener() {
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
                builder.setTitleRes(R.string.borrow_record);
                builder.start();
                break;
            case R.id.tv_my_pledge:
                builder = FragmentHolderActivity.builder(this);
                builder.setFragment(MyPledgeFragment.class);
                builder.setTitleRes(R.string.my_pledge);
                builder.start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_borrow_money);
        titleBar.setTitle(R.string.borrow_money);
        // Registration lets wxLoginRet receive the WeChat auth result on the main thread.
        EventBusUtils.register(this);
        // authView must be set before requestHomepage, since both success paths write to it.
        authView = (TextView) findView(R.id.tv_get_auth);
        requestHomepage();
    }

    @Override
    public void onBorrowDone(int amount) {
        // The quota is adjusted locally instead of being refetched; e.g. a quota of 500 and a
        // borrow of 200 shows 300.
        loanQuota -= amount;
        setViewData(R.id.tv_quota, getString(R.string._yuan, "" + loanQuota));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginRet(SendAuth.Resp resp) {
        // Only errCode 0 continues; a cancelled or failed auth is dropped without a message.
        if (resp.errCode == 0) {
            HttpRequest request = getLoadingHelper();
            request.setPath("third_party_auth/wechatAuthorize");
            request.setRequestId(1358);
            // The one-time code from WeChat goes out as request 1358, whose success is handled in
            // onSuccess.
            request.addParam("code", resp.code);
            request.execute(this);
        }
    }
}
