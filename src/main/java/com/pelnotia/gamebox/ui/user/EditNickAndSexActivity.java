/*
 * Edits one profile field per visit, chosen by the title string resource passed to launch:
 * nickname, signature, or sex for any other id. onCreate reads that id, wires the title bar's save
 * action to onClick and fills the matching editor from the cached user. Saving a nickname or sex
 * posts to user/update_user and merges the reply into the cached user. Saving a signature posts to
 * user/changeSignature, then refetches the full user info before updating the cache. Each path
 * closes the activity once its last reply parses.
 */
package com.pelnotia.gamebox.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;

import java.util.HashMap;
import java.util.Map;

public class EditNickAndSexActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Title resource id that also acts as the mode switch in bindUserInfo and onClick; it is
     * modify_nick when the extra is missing.
     */
    private int titleId;
    private EditText nickEdit;
    private RadioGroup sexGroup;
    EditText signatureEdit;

    /**
     * The id travels in the Bundle under "titleId", the key onCreate reads back.
     */
    public static void launch(int titleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("titleId", titleId);
        AppUtils.startTopActivity(EditNickAndSexActivity.class, bundle);
    }

    private void bindUserInfo() {
        UserInfo userInfo = UserManager.getCurrentUser();
        // No cached user means nothing to edit, so the screen closes with an error tip.
        if (userInfo == null) {
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
            return;
        }
        if (titleId == R.string.modify_nick) {
            showView(R.id.box_modify_nick);
            nickEdit = (EditText) findView(R.id.edt_nick);
            nickEdit.setText(userInfo.nickname);
            // Placing the selection at the end puts the cursor after the existing text.
            nickEdit.setSelection(nickEdit.length());
        } else if (titleId == R.string.signature){
            showView(R.id.box_modify_signature);
            signatureEdit = (EditText) findView(R.id.edt_signature);
            signatureEdit.setText(userInfo.signature == null ? "" : userInfo.signature);
            signatureEdit.setSelection(signatureEdit.length());
            // The remaining count assumes a 30-character limit, so a 12-character signature shows
            // 18; SignatureLengthWatcher is attached for later edits.
            setViewData(R.id.tv_left_count, "" + (30 - signatureEdit.length()));
            signatureEdit.addTextChangedListener(new SignatureLengthWatcher(this));
        } else {
            sexGroup = (RadioGroup) findView(R.id.box_modify_sex);
            sexGroup.setVisibility(View.VISIBLE);
            // Any sex other than SEX_MALE checks the female button.
            sexGroup.check(userInfo.sex == UserInfo.SEX_MALE ? R.id.rb_male : R.id.rb_female);
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = new HashMap<>();
        // The signature is sent as typed, even when empty; only the nickname is checked for blank
        // text.
        if (titleId == R.string.signature) {
            params.put("signature", signatureEdit.getText().toString());
            HttpRequest updateInfo = getLoadingHelper();
            updateInfo.setPath("user/changeSignature");
            updateInfo.setRequestId(1096);
            updateInfo.setLoadingView(showLoading());
            updateInfo.addParams(params);
            updateInfo.execute(this);
        }else {
            if (titleId == R.string.modify_nick) {
                String nickname = nickEdit.getText().toString();
                // A blank nickname sends nothing, and the field is cleared so stray spaces don't
                // remain.
                if (StringUtils.isBlank(nickname)) {
                    Toaster.showMessageRes(R.string.tip_input_nick);
                    nickEdit.setText("");
                    return;
                }
                params.put("nickname", nickname);
            } else {
                // Anything other than the male button being checked sends SEX_FEMALE.
                params.put("sex", sexGroup.getCheckedRadioButtonId() == R.id.rb_male ? UserInfo.SEX_MALE : UserInfo.SEX_FEMALE);
            }

            HttpRequest request = getLoadingHelper();
            request.setPath("user/update_user");
            request.setRequestId(1012);
            request.setLoadingView(showLoading());
            request.addParams(params);
            request.execute(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_user_info);

        Intent intent = getIntent();
        titleId = intent.getIntExtra("titleId", R.string.modify_nick);

        titleBar.setTitle(titleId);
        titleBar.setRightText(R.string.save);
        titleBar.setRightClickListener(this);

        // This must follow setContentView and the titleId read, since it looks up views and
        // branches on the mode.
        bindUserInfo();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        if (requestId == 1012) {
            UserInfo newUserInfo = response.parseData(UserInfo.class);
            if (newUserInfo != null) {
                UserInfo userInfo = UserManager.getCurrentUser();
                // The reply is merged into the cached user with updateNickAndSex and stored back;
                // a reply that parses to null keeps the screen open.
                userInfo.updateNickAndSex(newUserInfo);
                UserManager.setCurrentUser(userInfo);
                finish();
            }
        }else if (requestId == 1096){
            // A saved signature triggers a full user-info fetch, so the cache is refreshed from
            // the server instead of being patched locally.
            HttpRequest request = getLoadingHelper();
            request.setPath("user/get_user_info");
            request.setRequestId(1000);
            request.setLoadingView(showLoading());
            request.execute(this);
        }else if (requestId == 1000){
            UserInfo userInfo = response.parseData(UserInfo.class);
            // A user-info reply that doesn't parse keeps the screen open and leaves the cache
            // unchanged.
            if (null == userInfo)
                return;
            UserManager.updateUser(userInfo);
            finish();
        }
    }
}
