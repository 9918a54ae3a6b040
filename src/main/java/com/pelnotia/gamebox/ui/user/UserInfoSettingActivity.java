/*
 * Shows the signed-in user's profile and lets them change the avatar. Picking a photo through
 * ImagePicker calls onPhotoPath, which builds an UploadRequest and stores it in uploadTask.
 * showUploadDialog then posts UserUploadRunnable, which creates uploadDialog from that task with
 * this activity as UploadListener. onSuccess writes the new head_img into the cached user, while a
 * rejected response or onFailure shows a tip whose retry reuses the same uploadTask. Profile
 * fields are redrawn from UserManager on creation and whenever a UserEvent with code 1 arrives.
 */
package com.pelnotia.gamebox.ui.user;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.http.upload.FileUploadDialog;
import com.pelnotia.gamebox.base.http.upload.UploadListener;
import com.pelnotia.gamebox.base.http.upload.UploadRequest;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.base.util.ImagePicker;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class UserInfoSettingActivity extends TitleActivity implements ImagePicker.Callback, View.OnClickListener, UploadListener {

    /**
     * Also serves as the view that upload dialogs are posted onto.
     */
    private VImageView avatarView;
    private UserInfo userInfo;

    /**
     * Package-private so UserUploadRunnable can read the task and store the dialog it creates.
     */
    UploadRequest uploadTask;
    FileUploadDialog uploadDialog;

    /**
     * Posting defers dialog creation to the UI thread's queue; uploadTask is read only when the
     * runnable runs, so it must be set by then.
     */
    final void showUploadDialog() {
        avatarView.post(new UserUploadRunnable(this));
    }

    /**
     * Shown for both a rejected response and a transport failure; the right button reuses the
     * existing uploadTask, so a retry sends the same file path again.
     */
    private void showUploadFailTip() {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_upload_fail);
        builder.setRightListener(new UploadRetryClickListener(this));
        builder.show();
    }

    private void refreshUserInfo() {
        // With no one signed in, the method returns early and the fields keep whatever they last
        // showed.
        userInfo = UserManager.getCurrentUser();
        if (userInfo == null) {
            return;
        }
        avatarView.loadUrl(UserManager.getCurrentUser().head_img);
        setViewData(R.id.tv_account, userInfo.account);
        setViewData(R.id.tv_nick, userInfo.nickname);
        // Any sex value other than SEX_MALE displays as female.
        setViewData(R.id.tv_sex, userInfo.sex == UserInfo.SEX_MALE ? R.string.male : R.string.female);
        // Underlined to mark the user number as tappable (copies it)
        setViewData(R.id.tv_aidou_id, Html.fromHtml("<u>" + userInfo.user_number + "</u>"));

        String signature = userInfo.signature;
        // A null signature is shown as an empty string.
        setViewData(R.id.tv_signature, signature == null ? "" : signature);
    }

    /**
     * Receives the picked image's path; the token goes in the form fields, and the path doubles as
     * the request tag.
     */
    @Override
    public void onPhotoPath(String path) {
        Map<String, String> form = new HashMap<>();
        form.put("token", UserManager.getToken());

        uploadTask = new UploadRequest();
        uploadTask.url = HttpRequest.serverUrl("https://app.example/app.php/Files/upload_head");
        uploadTask.filePath = path;
        uploadTask.tag = path;
        uploadTask.fieldName = "head_img";
        uploadTask.params = form;
        showUploadDialog();
    }

    @Subscribe
    public void handleUserEvent(UserEvent data) {
        // Only events with code 1 redraw the profile; other codes are ignored.
        if (data.code == 1)
            refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_avatar_title:
                ImagePicker.openPicker(this, this);
                break;
            case R.id.tv_aidou_id:
                // Does nothing if no user has been loaded yet.
                if (userInfo != null) StringUtils.copyToClipboard(userInfo.user_number);
                break;
            case R.id.tv_nick_title:
                EditNickAndSexActivity.launch(R.string.modify_nick);
                break;
            case R.id.tv_sex_title:
                EditNickAndSexActivity.launch(R.string.modify_sex);
                break;
            case R.id.tv_signature_title:
                EditNickAndSexActivity.launch(R.string.signature);
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_setting);
        titleBar.setTitle(R.string.user_info);

        // Must be found before refreshUserInfo, which loads the avatar into it.
        avatarView = (VImageView) findView(R.id.iv_avatar);
        refreshUserInfo();

        // Registration is what lets handleUserEvent receive UserEvent posts.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        // uploadDialog exists only once an upload was started; cancelling it stops a transfer that
        // may still be running when the screen closes.
        if (uploadDialog != null) {
            uploadDialog.cancelUpload();
        }
        super.onDestroy();
    }

    @Override
    public boolean interceptResult(Uri uri, String realPath) {
        return false;
    }

    @Override
    public void onProgress(String filePath, long currentSize, long totalSize) {

    }

    @Override
    public void onSuccess(String filePath, HttpResponse response) {
        // A transfer can complete and still be rejected by the server; isSuccess separates the two
        // cases.
        if (response.isSuccess()) {
            Toaster.showMessageRes(R.string.upload_success);
            // The local file is deleted only after a successful upload, so after a failure the
            // same path is still there for a retry.
            FileUtils.deleteFile(filePath);

            UserInfo userInfo = UserManager.getCurrentUser();
            if (userInfo != null) {
                // The response data becomes the new avatar address and is written back through
                // setCurrentUser.
                userInfo.head_img = response.getData();
                UserManager.setCurrentUser(userInfo);
            }
        } else {
            response.showNetworkError();
            showUploadFailTip();
        }
    }

    @Override
    public void onFailure(String filePath, int errCode, Exception err) {
        // Transport failures get the same retry tip, but without the network error message shown
        // for a rejected response.
        showUploadFailTip();
    }
}
