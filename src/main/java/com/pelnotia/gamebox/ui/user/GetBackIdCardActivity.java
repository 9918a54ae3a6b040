/*
 * Screen for recovering an ID card through a manual review. onCreate asks user/kysStatus for the
 * audit status, and showAuditState then shows either the form or a result panel. Picking a photo
 * only previews it and builds an UploadRequest. Submitting checks the name, ID number and photo,
 * stores the form fields in idCardParams and posts a FileUploadRunnable. When the upload listener
 * reports success, the fields and the returned image path go to user/findIdCard, and a successful
 * reply switches the screen to the under-review state.
 */
package com.pelnotia.gamebox.ui.user;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.upload.FileUploadDialog;
import com.pelnotia.gamebox.base.http.upload.UploadListener;
import com.pelnotia.gamebox.base.http.upload.UploadRequest;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.base.util.ImagePicker;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GetBackIdCardActivity extends TitleActivity implements View.OnClickListener, ImagePicker.Callback, UploadListener {

    /**
     * Set by onPhotoPath; a non-null value means a photo has been chosen, which submitIdCardInfo
     * requires.
     */
    UploadRequest uploadTask;
    FileUploadDialog uploadDialog;

    private EditText nameEdit;
    private EditText idCardEdit;

    /**
     * 审核状态，2 时显示提交表单，其余值显示审核结果
     */
    private int auditStatus = 2;

    private void showUploadFailed() {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_upload_fail);
        builder.setRightListener(new BackIdCardClickListener(this));
        builder.show();
    }

    /**
     * 找回身份证提交的参数
     */
    private Map<String, Object> idCardParams;

    final void submitIdCard() {
        // Posting through the ID card field runs the upload step from the main thread's queue
        // instead of inside the click handler.
        idCardEdit.post(new FileUploadRunnable(this));
    }

    /**
     * 显示审核状态
     */
    private void showAuditState(int state) {
        // State 2 shows the form. 1 shows the success image and 0 the reviewing image. Any other
        // value shows the failure image with a retry button that goes back to state 2.
        if(state==2){
            showView(R.id.rl_main);
            hideView(R.id.rl_audit_state);
        }else {
            hideView(R.id.rl_main);
            showView(R.id.rl_audit_state);
            if (state == 1) {
                setViewData(R.id.iv_state, Integer.valueOf(R.drawable.abnormal_success));
                setViewData(R.id.tv_state_tip, Integer.valueOf(R.string.idcard_audit_state1));
                hideView(R.id.btn_retry);
            } else if (state == 0) {//审核中
                setViewData(R.id.iv_state, Integer.valueOf(R.drawable.ic_message_empty));
                setViewData(R.id.tv_state_tip, Integer.valueOf(R.string.idcard_audit_state3));
                hideView(R.id.btn_retry);
            } else {//再次申诉
                setViewData(R.id.iv_state, Integer.valueOf(R.drawable.abnormal_lose));
                setViewData(R.id.tv_state_tip, Integer.valueOf(R.string.idcard_audit_state2));
                showView(R.id.btn_retry);
            }
        }


    }


    private void submitIdCardInfo() {
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        // Checks run in order and stop at the first failure, so the user sees one tip at a time.
        // The order is: empty name, name failing isValidPattern4, empty ID number, ID number
        // failing both isValidPattern5 and isValidPattern1, then no photo.
        if (AppUtils.isEmpty(name)) {
            Toaster.showMessageRes(R.string.tip_input_real_name);
            return;
        } else if (!StringUtils.isValidPattern4(name)) {
            Toaster.showMessageRes(R.string.tip_real_name_illegal);
            return;
        } else if (AppUtils.isEmpty(idCard)) {
            Toaster.showMessageRes(R.string.tip_input_id_card_number);
            return;
        }else if (!StringUtils.isValidPattern5(idCard) && !StringUtils.isValidPattern1(idCard)) {
            Toaster.showMessageRes(R.string.tip_id_card_number_illegal);
            return;
        }else if (uploadTask == null) {
            Toaster.showMessageRes(R.string.tip_upload_photo);
            return;
        }

        idCardParams = new HashMap<>();
        idCardParams.put("name", name);
        idCardParams.put("idCardNumber", idCard);
        // With a loaded status other than 2, the form is only reachable through the retry button,
        // so such a submission carries handle=edit.
        if (auditStatus != 2) {
            idCardParams.put("handle", "edit");
        }
        submitIdCard();
    }

    private void initViews() {
        nameEdit = (EditText) findView(R.id.edt_real_name);
        idCardEdit = (EditText) findView(R.id.edt_idcard);
        setViewData(R.id.tv_upload_intro, Html.fromHtml(getString(R.string.upload_photo_notice)));
        setOnClick(R.id.btn_commit, this);
        setOnClick(R.id.iv_id_photo_example, this);
        setOnClick(R.id.fl_id_example, this);
        setOnClick(R.id.iv_id_photo, this);
        setOnClick(R.id.btn_retry, this);
        // Both panels stay hidden until the status reply decides which one to show.
        hideView(R.id.rl_main);
        hideView(R.id.rl_audit_state);
    }

    @Override
    public void onPhotoPath(String photoPath) {
        // Picking again replaces the pending request with one for the new file.
        setViewData(R.id.iv_id_photo, new File(photoPath));

        uploadTask = new UploadRequest();
        uploadTask.url = HttpRequest.serverUrl("https://upload.example/app.php/user/uploadPicture");
        uploadTask.filePath = photoPath;
        uploadTask.tag = photoPath;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the example overlay, then asks for confirmation while the form is
        // open, and finishes directly only from the result panel.
        if (findView(R.id.fl_id_example).getVisibility() == View.VISIBLE) {
            hideView(R.id.fl_id_example);
        } else if (findView(R.id.rl_main).getVisibility() == View.VISIBLE) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_find_idcard);
            builder.setRightListener(new FinishClickListener(this));
            builder.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit://提交找回身份证审核信息
                submitIdCardInfo();
                break;
            case R.id.iv_id_photo_example://身份证举例
                showView(R.id.fl_id_example);
                break;
            case R.id.fl_id_example:
                hideView(R.id.fl_id_example);
                break;
            case R.id.iv_id_photo:
                ImagePicker.openPicker(this, this);
                break;
            case R.id.btn_retry://提交信息（重新输入）
                showAuditState(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_getback_idcard);
        titleBar.setTitle(R.string.getback_idcard);
        titleBar.setRightIcon(R.drawable.ic_red_packet_help);
        titleBar.setRightClickListener(new FaqClickListener(this));

        initViews();

        //查询状态
        HttpRequest request = getLoadingHelper();
        request.setPath("user/kysStatus");
        request.setRequestId(1053);
        request.setLoadingView(showLoading());
        request.execute(this);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        if (requestId == 1053) {//查询状态
            // A missing status defaults to 2, which shows the form.
            auditStatus = response.getInt("status", 2);
            showAuditState(auditStatus);
        } else {//提交信息
            if (response.isSuccess()) {
                FileUtils.deleteFile(uploadTask.filePath);
                showAuditState(0);
            }
        }
    }

    @Override
    public boolean interceptResult(Uri uri, String result) {
        return false;
    }

    @Override
    public void onProgress(String tag, long byteRead, long totalSize) {

    }

    @Override
    public void onSuccess(String tag, HttpResponse response) {
        // idCardParams, filled by submitIdCardInfo, supplies the name and ID number; the server's
        // data.path, or an empty string when it is absent, is sent as postPaper.
        if (response.isSuccess()) {
            Toaster.showMessageRes(R.string.upload_success);

            HttpRequest request = getLoadingHelper();
            request.setPath("user/findIdCard");
            request.setRequestId(1052);
            request.setLoadingView(showLoading());
            request.addParams(idCardParams);
            String url = response.getString("data.path", "");
            request.addParam("postPaper", url);
            request.execute(this);
        } else {
            // A rejected upload shows the network error and then the retry tip, while a transport
            // failure in onFailure shows only the tip.
            response.showNetworkError();
            showUploadFailed();
        }
    }

    @Override
    public void onFailure(String tag, int errorCode, Exception e) {
        showUploadFailed();
    }


}
