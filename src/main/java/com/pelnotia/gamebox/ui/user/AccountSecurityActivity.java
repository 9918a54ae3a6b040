/*
 * Account and security screen that fetches the user's info each time it resumes, shows the account
 * name, real-name state and WeChat binding, and stores the result in UserManager. Clicks lead to
 * password changes, pay password setup, real-name recognition or WeChat binding. Binding takes two
 * steps: startWechatLogin sends an auth request through the WeChat SDK, then wxLoginRet receives
 * the SendAuth.Resp over EventBus and posts the returned code to the server. Both requests reply
 * through onSuccess, told apart by request id 1000 or 1035.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.ui.pay.PayPasswordActivity;
import com.pelnotia.gamebox.ui.pay.SetPayPasswordActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSecurityActivity extends TitleActivity {
    /**
     * Latest server copy of the user; it stays null until the first 1000 reply, and the
     * recognition and WeChat clicks wait on it.
     */
    private UserInfo userInfo;

    private void refreshUserView() {
        if (null == userInfo) return;
        setViewData(R.id.tv_account, userInfo.account);
        TextView recognizeState = (TextView) findView(R.id.tv_recognize_state);
        // Status 2 is the only value that hides the certify dot; values outside 0 to 3 leave the
        // text and dot as they were.
        switch (userInfo.age_status) {
            case 1:
                recognizeState.setText(R.string.no_pass);
                showView(R.id.iv_certify_dot);
                break;
            case 2:
                recognizeState.setText(R.string.recognized);
                hideView(R.id.iv_certify_dot);
                break;
            case 3:
                recognizeState.setText(R.string.nonage);
                showView(R.id.iv_certify_dot);
                break;
            case 0:
                recognizeState.setText(R.string.unrecognized);
                showView(R.id.iv_certify_dot);
                break;
        }
        ((TextView) findView(R.id.tv_bind_wx)).setText(userInfo.bindwx == 1 ? R.string.binded : R.string.disbind);
    }

    private void loadUserInfo() {
        HttpRequest request = getLoadingHelper();
        request.setPath("user/get_user_info");
        request.setRequestId(1000);
        request.setLoadingView(showLoading());
        request.execute(this);
    }

    private void startWechatLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Without the WeChat app installed no request is sent and the user gets only a tip.
        if (!api.isWXAppInstalled()) {
            Toaster.showMessageRes(R.string.tip_wechat_not_install);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The timestamp suffix gives each attempt a different state value.
        req.state = "com.pelnotia.gamebox.wechat.login_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        // The bind reply only shows a toast and doesn't refetch, so the bound label changes on the
        // next 1000 reply.
        if (requestId == 1035) {
            Toaster.showMessageRes(R.string.bind_success);
        } else if (requestId == 1000) {
            userInfo = response.parseData(UserInfo.class);
            if (userInfo != null) {
                refreshUserView();
                UserManager.updateUser(userInfo);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify_password:
                ModifyPasswordActivity.startWithTitle(R.string.modify_password);
                break;
            case R.id.tv_pay_password:
                // This check reads the cached user in UserManager, not the userInfo field. Anyone
                // not at status 2 gets a tip whose right button goes through
                // RealnameClickListener.
                if (UserManager.getCurrentUser().age_status != 2) {
                    TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                    builder.setLeftText("");
                    builder.setContent(R.string.tip_idcard_unrecognize);
                    builder.setRightListener(new RealnameClickListener(this));
                    builder.show();
                } else {
                    // paypass_set 1 opens the page for an existing pay password; any other value
                    // opens the setup page.
                    if (UserManager.getCurrentUser().paypass_set == 1) {
                        AppUtils.startTopActivity(PayPasswordActivity.class);
                    } else {
                        AppUtils.startTopActivity(SetPayPasswordActivity.class);
                    }
                }
                break;
            case R.id.tv_recognize_title:
                // Recognition opens only after the info has loaded and the user isn't already at
                // status 2.
                if (userInfo != null && userInfo.age_status != 2) {
                    AppUtils.startTopActivity(RealnameRecognizeActivity.class);
                }
                break;
            case R.id.tv_bind_wx_title:
                if (userInfo != null && userInfo.bindwx != 1) {
                    startWechatLogin();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_security);

        titleBar.setTitle(R.string.account_security);

        // Registering here lets wxLoginRet receive the auth response.
        EventBusUtils.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume rather than once in onCreate refreshes the screen after the
        // password, pay or recognition pages return.
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginRet(SendAuth.Resp resp) {
        // Only errCode 0 posts the bind request; any other code sends nothing.
        if (resp.errCode == 0) {
            HttpRequest request = getLoadingHelper();
            request.setPath("user/bind_weixin");
            request.setRequestId(1035);
            request.setLoadingView(showLoading());
            // The code from the auth response is what the server uses to bind the account.
            request.addParam("code", resp.code);
            request.execute(this);
        }
    }
}
