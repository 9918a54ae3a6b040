package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import api.ApiError;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.RequestBuilder;
import com.pelnotia.gamebox.base.http.ResponseData;
import com.pelnotia.gamebox.base.utils.ToastUtils;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.data.UserDataStore;
import com.pelnotia.gamebox.manager.UserManager;

/**
 * <br> ClassName:   InputInviteCodeActivity
 * <br> Description: 输入邀请码
 */
public class InputInviteCodeActivity extends TitleActivity {
    private EditText inviteCodeEdit;
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_input_invite_code);
        TitleUtils.setTitle(R.string.input_invite_code);
        inviteCodeEdit = (EditText) findView(R.id.edt_invite_code);
    }

    public void onClick(View v) {
        // The text is sent exactly as typed, so empty input still issues the request.
        inviteCode = inviteCodeEdit.getText().toString();
        RequestBuilder builder = newRequest();
        builder.setUrl("invitation/bind_code");
        builder.setAction(1034);
        builder.addParam("code", inviteCode);
        builder.execute(this);
    }

    @Override
    public void onResponse(int action, ResponseData responseData, ApiError errorMsg) {
        UserInfo userInfo = UserManager.getUserInfo();
        userInfo.bind_invite_code = inviteCode;
        UserDataStore.getInstance().saveUserInfo(userInfo);
        ToastUtils.show(R.string.tip_invite_code_bind_success);
        setResult(RESULT_OK);
        finish();
    }
}
