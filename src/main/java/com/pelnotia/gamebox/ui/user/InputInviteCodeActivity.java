/*
 * Submits the typed invite code to invitation/bind_code. When the request succeeds, it writes that
 * code into the cached user in UserManager, returns RESULT_OK and closes. AccountSettingActivity
 * opens this screen for a result and rereads the code from UserManager.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import okhttp3.Call;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;

/**
 * <br> ClassName:   InputInviteCodeActivity
 * <br> Description: 输入邀请码
 */
public class InputInviteCodeActivity extends TitleActivity {
    private EditText inviteCodeEdit;
    /**
     * Keeps the text sent with the last request, so onSuccess stores exactly what was submitted
     * even if the input was edited in the meantime.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_input_invite_code);
        titleBar.setTitle(R.string.input_invite_code);
        inviteCodeEdit = (EditText) findView(R.id.edt_invite_code);
    }

    public void onClick(View v) {
        inviteCode = inviteCodeEdit.getText().toString();
        HttpRequest builder = getLoadingHelper();
        builder.setPath("invitation/bind_code");
        builder.setRequestId(1034);
        builder.addParam("code", inviteCode);
        builder.execute(this);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call call) {
        // The request id is not checked; 1034 is the only request this screen sends.
        UserInfo userInfo = UserManager.getCurrentUser();
        userInfo.bind_invite_code = inviteCode;
        UserManager.setCurrentUser(userInfo);
        Toaster.showMessageRes(R.string.tip_invite_code_bind_success);
        setResult(RESULT_OK);
        finish();
    }
}
