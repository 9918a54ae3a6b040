/*
 * Lets a logged-in user view and submit their real name and ID card number. initViews fills the
 * fields from the current user and locks them when age_status is 2. onClick validates both fields
 * and posts them (request 1013), and onSuccess merges the returned user into the current one and
 * closes the screen. With no current user the screen closes at once.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;

public class RealnameRecognizeActivity extends TitleActivity {
    private EditText realNameInput;
    private EditText idCardInput;


    private void initViews() {
        UserInfo user = UserManager.getCurrentUser();
        // Without a user there is nothing to show or update, so the screen closes before any view
        // is looked up.
        if (user == null) {
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
            return;
        }

        realNameInput = (EditText) findView(R.id.edt_real_name);
        idCardInput = (EditText) findView(R.id.edt_idcard);

        realNameInput.setText(user.real_name);
        realNameInput.setSelection(realNameInput.length());

        idCardInput.setText(user.idcard);
        idCardInput.setSelection(idCardInput.length());

        // age_status 2 makes the screen read-only: both fields are disabled and the commit button
        // and hint are hidden.
        if (user.age_status == 2) {
            realNameInput.setEnabled(false);
            idCardInput.setEnabled(false);
            hideView(R.id.btn_commit);
            hideView(R.id.tv_hint);
        }
    }

    @Override
    public void onSuccess(int requestId, HttpResponse result, okhttp3.Call callback) {
        // Does not call super. A parseable user in the reply counts as success; otherwise the
        // failure tip shows and the screen stays open for another try.
        UserInfo user = result.parseData(UserInfo.class);
        if (user != null) {
            Toaster.showMessageRes(R.string.commit_success);
            // Merges the server's fields into the cached current user, so it reflects the
            // submitted values.
            UserManager.getCurrentUser().update(user);
            finish();
        } else {
            Toaster.showMessageRes(R.string.commit_fail);
        }
    }

    public void onUsedClick(View v) {
        AppUtils.startTopActivity(GetBackIdCardActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_real_name_recognize);
        titleBar.setTitle(R.string.real_name_recognize);
        initViews();
    }

    public void onClick(View v) {
        // Both values are trimmed first, so input of only spaces counts as empty.
        String realName = realNameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();

        // Checks run in order and stop at the first failure, each with its own tip: empty name,
        // invalid name, empty ID, then an ID that matches neither isValidPattern5 nor
        // isValidPattern1.
        if (AppUtils.isEmpty(realName)) {
            Toaster.showMessageRes(R.string.tip_input_real_name);
            return;
        }
        if (!StringUtils.isValidPattern4(realName)) {
            Toaster.showMessageRes(R.string.tip_real_name_illegal);
            return;
        }
        if (AppUtils.isEmpty(idCard)) {
            Toaster.showMessageRes(R.string.tip_input_id_card_number);
            return;
        }
        if (!StringUtils.isValidPattern5(idCard) && !StringUtils.isValidPattern1(idCard)) {
            Toaster.showMessageRes(R.string.tip_id_card_number_illegal);
            return;
        }

        HttpRequest request = getLoadingHelper();
        request.setPath("User/idcard_change");
        request.setRequestId(1013);
        // The loading view is attached on each submission here.
        request.setLoadingView(showLoading());
        request.addParam("idcard", idCard);
        request.addParam("real_name", realName);
        request.execute(this);
    }
}
