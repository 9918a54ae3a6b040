/*
 * Shows and edits account settings for the logged-in user. Each onResume fetches user info as
 * request 1000, and a successful response is stored in both the userInfo field and UserManager
 * before the views are filled. Taps lead to password change, real-name recognition, WeChat binding
 * or invite-code entry, and the last three do nothing once already done. WeChat binding takes two
 * steps: sendWechatLogin asks the WeChat app for an auth code, and the SendAuth.Resp delivered
 * over EventBus then triggers request 1035.
 */
package com.pelnotia.gamebox.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <br> ClassName:   AccountSettingActivity
 * <br> Description: 账户设置
 */
public class AccountSettingActivity extends TitleActivity {
    /**
     * Holds the last user info parsed from request 1000 and is null until that request succeeds;
     * the recognition and WeChat-binding taps do nothing while it is null.
     */
    private UserInfo userInfo;
    private TextView inviteCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_setting);
        inviteCodeView = (TextView) findView(R.id.tv_invite_code);
        titleBar.setTitle(R.string.account_setting);
        // Registering lets wxLoginRet receive the WeChat auth response posted on the event bus.
        EventBusUtils.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made in child screens such as real-name
        // recognition appear once the response arrives.
        requestUserInfo();
    }

    /**
     * Reads the invite code from UserManager rather than the field, because
     * InputInviteCodeActivity writes it there. An empty code leaves the view unchanged.
     */
    private void refreshInviteCode() {
        UserInfo userInfo = UserManager.getCurrentUser();
        String inviteCode = userInfo.bind_invite_code;
        if (AppUtils.isNotEmpty(inviteCode)) {
            inviteCodeView.setText(inviteCode);
            inviteCodeView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void updateUserViews() {
        if (userInfo == null) {
            return;
        }
        setViewData(R.id.tv_account, userInfo.account);
        TextView statusView = (TextView) findView(R.id.tv_recognize_state);
        // Values 0 to 3 map to unrecognized, not passed, recognized and underage; any other value
        // leaves the label's previous text.
        switch (userInfo.age_status) {
            case 0:
                statusView.setText(R.string.unrecognized);
                break;
            case 1:
                statusView.setText(R.string.no_pass);
                break;
            case 2:
                statusView.setText(R.string.recognized);
                break;
            case 3:
                statusView.setText(R.string.nonage);
                break;
        }
        ((TextView) findView(R.id.tv_bind_wx)).setText(userInfo.bindwx == 1 ? R.string.binded : R.string.disbind);

        refreshInviteCode();
    }

    private void requestUserInfo() {
        HttpRequest build = getLoadingHelper();
        build.setPath("user/get_user_info");
        // This id lets onSuccess tell this response apart from the bind_weixin one (1035).
        build.setRequestId(1000);
        build.setLoadingView(showLoading());
        build.execute(this);
    }

    private void sendWechatLogin() {

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toaster.showMessageRes(R.string.tip_wechat_not_install);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.pelnotia.gamebox.wechat.login_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginRet(SendAuth.Resp resp) {
        // A cancelled or failed authorization is ignored, because only a successful response
        // carries a code to send to the server.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            HttpRequest builder = getLoadingHelper();
            builder.setPath("user/bind_weixin");
            builder.setRequestId(1035);
            builder.setLoadingView(showLoading());
            // On success the server call only shows a toast; the bound label changes with the next
            // user-info fetch.
            builder.addParam("code", resp.code);
            builder.execute(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4660: request code used when opening InputInviteCodeActivity
        if (requestCode == 4660) {
            if (resultCode == RESULT_OK) {
                refreshInviteCode();
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify_password:
                ModifyPasswordActivity.startWithTitle(R.string.modify_password);
                break;
            case R.id.tv_recognize_title:
                if (userInfo == null) {
                    return;
                }
                if (userInfo.age_status == 2) {
                    return;
                }
                AppUtils.startTopActivity(RealnameRecognizeActivity.class);
                break;
            case R.id.tv_bind_wx_title:
                if (userInfo == null) {
                    return;
                }
                if (userInfo.bindwx == 1) {
                    return;
                }
                sendWechatLogin();
                break;
            case R.id.tv_invite_code_title:
                // This local shadows the field and reads UserManager, so the check does not depend
                // on request 1000 having returned.
                UserInfo userInfo = UserManager.getCurrentUser();
                String inviteCode = userInfo.bind_invite_code;
                if (AppUtils.isNotEmpty(inviteCode)) {
                    return;
                }
                // Only an account with no bound code gets here, and the result comes back to
                // onActivityResult under the same request code.
                AppUtils.startActivityForResult(this, InputInviteCodeActivity.class, 4660, null);
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call call) {
        if (requestId == 1035) {
            Toaster.showMessageRes(R.string.bind_success);
        } else if (requestId == 1000) {
            userInfo = response.parseData(UserInfo.class);
            // A null parse has already cleared the field, which disables the recognition and
            // WeChat taps, but the cached user and the views stay unchanged.
            if (userInfo != null) {
                UserManager.setCurrentUser(userInfo);
                updateUserViews();
            }
        }
    }
}
