/*
 * Drives one screen in two modes: creating a circle (type 1) and viewing or editing an existing
 * one (type 2). onCreate sets the layout, then readIntent picks the mode and initCircleViews binds
 * the views; in create mode a permission check decides canCreate. Picking a picture leads through
 * onPhotoPath and startUpload to the upload callbacks, which store the icon id in params (create)
 * or send an edit request (detail). Submitting runs a create check whose success either creates
 * directly or asks for a pay password first, and name, intro and visibility come back from
 * separate edit screens through onActivityResult. HTTP results for every request id meet in
 * onSuccess and onFailure.
 */
package com.pelnotia.gamebox.ui.circle;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.http.upload.FileUploadDialog;
import com.pelnotia.gamebox.base.http.upload.UploadListener;
import com.pelnotia.gamebox.base.http.upload.UploadRequest;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.FileUtils;
import com.pelnotia.gamebox.base.util.ImagePicker;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleDetailInfo;
import com.pelnotia.gamebox.bean.PostImgInfo;
import com.pelnotia.gamebox.event.CircleEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.ui.redpacket.RedpacketDialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>功能描述：</b>创建圈子
 */
public class CreateCircleActivity extends TitleActivity implements View.OnClickListener, ImagePicker.Callback, UploadListener {
    private ImageView choosePicView;
    private TextView circleNameView;
    private TextView circleIntroView;
    private Button createButton;

    /**
     * Chosen from the intent in readIntent; any value other than 2 behaves as create mode in
     * initCircleViews.
     */
    private int type = 1;//1 创建,2 详情
    /**
     * Null in create mode and when detail mode is opened through startWithType.
     */
    CircleDetailInfo detailInfo;
    private int visibleType = 1;//1,2中的一种

    private String circleName;
    private String circleIntro;
    /**
     * Form data shared by create_check, create_circle and edit_info. Only the "icon" key is ever
     * put here, after a successful upload, and submit treats its presence as "picture uploaded".
     */
    private Map<String, Object> params = new HashMap<>();
    RedpacketDialogHelper redPacketDialog;
    /**
     * Set true only when the permission check (1118) succeeds and false when it fails. It gates
     * both the create button and the back-press confirmation.
     */
    private boolean canCreate = false;

    private void readIntent() {
        // type defaults to 1, so an intent without the extra opens create mode.
        type = getIntent().getIntExtra("type", 1);
        detailInfo = getIntent().getParcelableExtra("detailBean");

        // Only create mode gets the rule button and the custom back handler; detail mode hides the
        // right view.
        if (1 == type) {
            titleBar.setTitle(R.string.create_circle);
            titleBar.setRightText(R.string.circle_rule);
            titleBar.setOnBackClickListener(new CreateCircleBackListener(this));
            titleBar.setRightClickListener(new CircleRuleClickListener(this));
        } else {//显示圈子的详情
            titleBar.setTitle(R.string.circle_detail);
            titleBar.rightView.setVisibility(View.GONE);
        }
    }

    private void initCircleViews() {
        redPacketDialog = new RedpacketDialogHelper(this);
        choosePicView = setOnClick(R.id.img_choose_pic, this);
        circleNameView = setOnClick(R.id.tv_input_circle_name, this);
        circleIntroView = setOnClick(R.id.tv_circle_intro, this);
        setOnClick(R.id.tv_set_dynamic_visible, this);
        setOnClick(R.id.rl_intro, this);
        createButton = setOnClick(R.id.btn_create_circle, this);

        // Detail mode swaps the create button for the action button and adds the member and QR
        // code entries. The fields are filled only when a detail bean was passed.
        if (2 == type) {
            showView(R.id.ll_circle_detail);
            hideView(R.id.btn_create_circle);
            showView(R.id.btn_action);
            setOnClick(R.id.ll_circle_member, this);
            setOnClick(R.id.ll_circle_qr_code, this);
            setOnClick(R.id.btn_action, this);
            if (null != detailInfo) {
                circleNameView.setText(detailInfo.name);
                circleNameView.setTextColor(Color.parseColor("#666666"));
                circleIntroView.setText(detailInfo.intro);
                circleIntroView.setTextColor(Color.parseColor("#666666"));
                // The same master flag decides in onClick whether btn_action opens the dissolve or
                // the quit dialog.
                if (1 == detailInfo.master) {//群主
                    setViewData(R.id.btn_action, getString(R.string.dissolve_circle));
                } else {
                    setViewData(R.id.btn_action, getString(R.string.quit_circle));
                }
                //设置发布动态可见类型
                if (1 == detailInfo.visible) {
                    setViewData(R.id.tv_set_dynamic_visible, getString(R.string.dynamic_visible_all));
                    visibleType = 1;
                } else {
                    setViewData(R.id.tv_set_dynamic_visible,
                            getString(R.string.dynamic_visible_within_circle));
                    // Any server visible value other than 1 is kept locally as 2.
                    visibleType = 2;
                }

                setViewData(R.id.img_choose_pic, detailInfo.icon);
            }
        } else {// type==1,创建圈子
            // Until this check succeeds, canCreate stays false, so the create button and back
            // confirmation stay inactive.
            requestPowerCheck();

        }

        //官方推荐的不给退出
        if (2==type && null!=detailInfo) {
            // This runs after the buttons were set up above, so it overrides the earlier
            // showView(btn_action) for official circles and neither button is shown.
            if(1==detailInfo.official){
                hideView(R.id.btn_create_circle);
                hideView(R.id.btn_action);
            }
        }
    }

    private void showQuitDialog() {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.are_you_quiting_circle);
        builder.setRightListener(new QuitCircleClickListener(this));
        builder.show();
    }

    private void requestCreateCheck() {
        HttpRequest request = getLoadingHelper();
        request.setPath("circle/create_check");
        request.setRequestId(1081);
        // params carries the uploaded icon id; onSuccess handles the response under case 1081.
        request.addParams(params);
        request.addParam("name", circleName);
        request.addParam("intro", circleIntro);
        request.execute(this);
    }

    private void requestPowerCheck() {
        HttpRequest request = getLoadingHelper();
        request.setPath("circle/check_power");
        request.setRequestId(1118);
        // A loading view is shown while the permission check runs.
        request.setLoadingView(showLoading());
        request.execute(this);
    }

    private void showUploadFailDialog() {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_upload_fail);
        builder.setRightListener(new CreateCircleRetryUploadListener(this));
        builder.show();
    }

    FileUploadDialog uploadDialog;
    UploadRequest uploader;

    final void startUpload() {
        // Posting to the picture view queues CircleUploadTask on the UI thread after the current
        // work; onPhotoPath assigns uploader before calling this.
        choosePicView.post(new CircleUploadTask(this));
    }

    /**
     * 按照type跳转到创建圈子或者圈子详情
     *
     * @param type:1创建,2详情
     */
    public static void startWithType(int type) {
        // No detailBean is passed, so type 2 opened this way has a null detailInfo and keeps the
        // layout's default text.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        AppUtils.startTopActivity(CreateCircleActivity.class, bundle);
    }

    private void submit() {
        // The text is trimmed before being compared with the prompt strings, so surrounding spaces
        // don't count as input.
        circleName = circleNameView.getText().toString().trim();
        circleIntro = circleIntroView.getText().toString().trim();
        // The icon is in params once a picked picture has been uploaded. Name or intro text equal
        // to its prompt string counts as not filled in.
        if (!params.containsKey("icon")) {
            Toaster.showMessageRes(R.string.tip_upload_pic);
            return;
        } else if (getString(R.string.tip_input_circle_name)
                .equals(circleName)) {
            Toaster.showMessageRes(R.string.tip_input_circle_name);
            return;
        } else if (getString(R.string.edit_circle_intro)
                .equals(circleIntro)) {
            Toaster.showMessageRes(R.string.edit_circle_intro);
            return;
        } else {
            requestCreateCheck();
        }
    }

    private void showDissolveDialog() {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.are_you_dissolving_circle);
        builder.setRightListener(new DismissCircleClickListener(this));
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the screen returned RESULT_OK. Codes 16 and 48 ignore an
        // empty returned string and keep the previous text. They also update detailInfo, so the
        // member list or QR screen opened later receives the new value.
        if (RESULT_OK == resultCode) {
            if (16 == requestCode) {
                if (!AppUtils.isEmpty(data.getStringExtra("circle_name"))) {
                    circleNameView.setText(
                            data.getStringExtra("circle_name"));
                    circleNameView.setTextColor(
                            Color.parseColor("#666666"));
                    if (null != detailInfo) {
                        detailInfo.name = data.getStringExtra("circle_name");
                    }
                }
            } else if (32 == requestCode) {
                // The value defaults to 1 when the extra is missing; any value other than 1 shows
                // the within-circle label.
                visibleType = data.getIntExtra("circle_visible", 1);
                if (1 == visibleType) {
                    setViewData(R.id.tv_set_dynamic_visible,
                            getString(R.string.dynamic_visible_all));
                } else {
                    setViewData(R.id.tv_set_dynamic_visible,
                            getString(R.string.dynamic_visible_within_circle));
                }
            } else if (48 == requestCode) {
                if (!AppUtils.isEmpty(data.getStringExtra("circle_intro"))) {
                    circleIntroView.setText(
                            data.getStringExtra("circle_intro"));
                    circleIntroView.setTextColor(
                            Color.parseColor("#666666"));
                    if (null != detailInfo) {
                        detailInfo.intro = data.getStringExtra("circle_intro");
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only in create mode after a successful permission check.
        // Otherwise, including after a failed check, the screen finishes directly.
        if (1 == type && canCreate) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_do_not_create_circle);
            builder.setRightListener(new CreateCircleCancelListener(this));
            builder.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // For the four edit cases, isMaster becomes true in create mode, and in detail mode only
        // when detailInfo.master is 1. For example, type 2 with master 0 leaves taps on picture,
        // name, intro and visibility without effect.
        boolean isMaster = false;
        switch (v.getId()) {
            //圈子成员
            case R.id.ll_circle_member:
                Bundle bundle = new Bundle();
                bundle.putParcelable("circleDetailInfo", detailInfo);
                bundle.putInt("circleId", detailInfo.id);
                // isMaster is still false at this point, so the extra equals detailInfo.master ==
                // 1.
                bundle.putBoolean("isMaster", detailInfo.master == 1 ? true : isMaster);
                FragmentHolderActivity.Builder builder1 = FragmentHolderActivity.builder(this);
                builder1.setTitleRes(R.string.circle_member);
                builder1.setFragment(CircleMemberFragment.class);
                builder1.setArgs(bundle);
                builder1.start();
                break;
            case R.id.ll_circle_qr_code:
                if (null != detailInfo) {
                    CircleQrCodeActivity.start(detailInfo);
                }
                break;
            case R.id.btn_action:
                if (null != detailInfo) {
                    if (1 == detailInfo.master) {
                        showDissolveDialog();
                    } else {
                        showQuitDialog();
                    }
                }
                break;
            case R.id.btn_create_circle:
                // Taps are ignored until the permission check has succeeded.
                if (canCreate) {
                    submit();
                }
                break;
            case R.id.img_choose_pic:
                if (1 == type) {
                    isMaster = true;
                } else {
                    if (null != detailInfo && 1 == detailInfo.master) {
                        isMaster = true;
                    }
                }
                if (isMaster) {
                    ImagePicker.openPicker(this, this);
                }
                break;
            case R.id.tv_input_circle_name:
                if (1 == type) {
                    isMaster = true;
                } else {
                    if (null != detailInfo && 1 == detailInfo.master) {
                        isMaster = true;
                    }
                }
                if (isMaster) {
                    // The current text is passed so the edit screen starts from it; with a detail
                    // bean the circle id is sent too, and the result returns through
                    // onActivityResult.
                    circleName = circleNameView.getText().toString().trim();
                    if (null != detailInfo) {
                        EditCircleNameActivity.startForCircle(this, type, circleName, detailInfo.id);
                    } else {
                        EditCircleNameActivity.start(this, type, circleName);
                    }
                }
                break;
            case R.id.rl_intro://圈子简介
                if (1 == type) {
                    isMaster = true;
                } else {
                    if (null != detailInfo && 1 == detailInfo.master) {
                        isMaster = true;
                    }
                }
                if (isMaster) {
                    circleIntro = circleIntroView.getText().toString().trim();
                    if (null != detailInfo) {
                        EditCircleIntroActivity.startForCircle(this, type, circleIntro, detailInfo.id);
                    } else {
                        EditCircleIntroActivity.start(this, type, circleIntro);
                    }
                }
                break;
            case R.id.tv_set_dynamic_visible:
                if (1 == type) {
                    isMaster = true;
                } else {
                    if (null != detailInfo && 1 == detailInfo.master) {
                        isMaster = true;
                    }
                }
                if (isMaster) {
                    if (null != detailInfo) {
                        DynamicVisibleSetActivity.start(visibleType, type, detailInfo.id);
                    } else {
                        DynamicVisibleSetActivity.start(visibleType, type);
                    }
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before readIntent and initCircleViews, because both look up views
        // in it.
        setContentView(R.layout.act_create_circle);
        readIntent();
        initCircleViews();
    }

    /**
     * Called from case 1081 when no amount is due, and through CreateCirclePayCallback after the
     * pay password dialog.
     */
    void requestCreateCircle(String payPassword) {
        HttpRequest request = getLoadingHelper();
        request.setPath("circle/create_circle");
        request.setRequestId(1082);
        request.addParams(params);
        request.addParam("name", circleName);
        request.addParam("intro", circleIntro);
        request.addParam("pay_password", payPassword);
        // A visibleType of 1 is sent as 1 and any other value is sent as 0; for example, 2 becomes
        // 0.
        int realVisibleType = 1 != visibleType ? 0 : 1;
        request.addParam("visible",
                realVisibleType);
        request.execute(this);
    }

    @Override
    public void onPhotoPath(String path) {
        // Shows the local file right away; the upload itself starts from startUpload.
        setViewData(R.id.img_choose_pic, path);
        uploader = new UploadRequest();
        uploader.url = HttpRequest.serverUrl("https://circle-api.example/app.php/CirclePublish/upload");
        // The path serves as both the file and the tag; the upload callbacks receive it as their
        // file argument.
        uploader.filePath = uploader.tag = path;
        uploader.fieldName = "post_img";
        // This local map shadows the params field: it carries only the token for the upload form,
        // while the field keeps the circle form data.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getToken());
        uploader.params = params;
        startUpload();
    }

    /**
     * Opens detail mode with the bean that readIntent reads back as detailBean.
     */
    public static void startDetail(CircleDetailInfo detailInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putParcelable("detailBean", detailInfo);
        AppUtils.startTopActivity(CreateCircleActivity.class, bundle);
    }

    @Override
    public void onSuccess(int id, HttpResponse response, okhttp3.Call callback) {
        // Each circle change (icon edit, create, dissolve, quit) posts a CircleEvent with a
        // distinct code. Request 1090 is sent by QuitCircleClickListener.
        switch (id) {
            //修改图标成功
            case 1084:
                Toaster.showMessageRes(R.string.tip_update_circle_icon_success);
                EventMessage eventMessage = new CircleEvent();
                eventMessage.setCode(4098);
                eventMessage.post();
                break;
            case 1118:
                // The create button and the back confirmation are enabled only from here.
                canCreate = true;
                break;
            //创建圈子
            case 1082:
                // The create dialog is dismissed first, then the event is posted. The success tip
                // shows circleName as it was captured by submit.
                redPacketDialog.dismissCircleDialog();
                EventMessage eventMessage2 = new CircleEvent();
                eventMessage2.setCode(4097);
                eventMessage2.post();
                TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                builder.setContent(getString(R.string.tip_create_circle_success,
                        circleName));
                builder.setRightText(R.string.go_to_see);
                builder.setRightListener(new FinishClickListener(this));
                builder.show();
                break;
            //解散圈子
            case 1091:
                Toaster.showMessage(getString(R.string.tip_success_circle_dissolved));
                EventMessage eventMessage1 = new CircleEvent();
                eventMessage1.setCode(4104);
                eventMessage1.post();
                finish();
                break;
            //退出圈子
            case 1090:
                Toaster.showMessage(getString(R.string.tip_success_circle_quit));
                EventMessage eventMessage3 = new CircleEvent();
                eventMessage3.setCode(4103);
                eventMessage3.post();
                finish();
                break;
            case 1081:
                // A missing amount reads as "0", so creation proceeds. Any other amount (the fee)
                // asks for the pay password first, and the create request follows from its callback.
                String createAmount = response.getString("data.amount",
                        "0");
                if ("0".equals(createAmount)) {
                    // A fixed string is sent here instead of asking for a password.
                    requestCreateCircle(
                            "password");
                } else {
                    redPacketDialog.showCirclePwdDialog(createAmount, new CreateCirclePayCallback(this));
                }

                break;
            default:
        }
    }

    @Override
    public void onFailure(int id, HttpResponse response, okhttp3.Call callback, Exception error) {
        switch (id) {
            case 1082:
            case 1081:
                // The create check and the create request share this failure handling. For code
                // 2064, "500" and "" are the values used when amount or balance is missing from
                // the response. Code 2058 also closes the password input dialog, and unknown codes
                // only show the network error.
                switch (response.getCode()) {
                    case 2064:
                        redPacketDialog.showTip(response.getString("data.amount", "500"),
                                response.getString("data.balance", ""));
                        break;
                    case 2062:
                        redPacketDialog.showRealnameTip();
                        break;
                    //设置支付密码
                    case 2061:
                        redPacketDialog.showSetPayPwdTip();
                        break;
                    case 2058:
                        response.showNetworkError();
                        redPacketDialog.hideCircleInputDialog();
                        break;
                    default:
                        response.showNetworkError();
                        break;
                }
                break;
            case 1118:
                // A failed permission check disables the create button and shows the no-permission
                // tip. It also keeps canCreate false, so back presses finish without asking.
                createButton.setEnabled(false);
                showView(R.id.tv_tip_not_create_permission);
                canCreate = false;
                break;
            default:
                response.showNetworkError();
        }
    }


    @Override
    public void onProgress(String file, long current, long total) {

    }

    @Override
    public void onSuccess(String file, HttpResponse response) {
        if (response.isSuccess()) {
            // The local file is deleted only after a successful upload; on failure it stays on
            // disk.
            FileUtils.deleteFile(file);
            PostImgInfo imgInfo = response.parseObject(PostImgInfo.class, "data.post_img");
            // If parsing fails, 0 is stored, but the "icon" key still exists, so submit's icon
            // check passes.
            params.put("icon", null == imgInfo ? 0 : imgInfo.id);

            // Create mode only stores the id for the later submit. Detail mode sends edit_info at
            // once with the circle id and icon, and sends nothing when detailInfo is null.
            if (1 == type) {
                Toaster.showMessageRes(R.string.upload_success);
            } else {
                if (null == detailInfo) {
                    return;
                }
                HttpRequest request = getLoadingHelper();
                request.setPath("circle/edit_info");
                request.setRequestId(1084);
                request.addParam("id", detailInfo.id);
                request.addParams(params);
                request.execute(this);
            }
        } else {
            response.showNetworkError();
            showUploadFailDialog();
        }
    }

    @Override
    public boolean interceptResult(Uri uri, String thumbPath) {
        return false;
    }

    @Override
    public void onFailure(String file, int reason, Exception error) {
        // Every upload failure, whatever its reason, shows the upload-failed dialog.
        showUploadFailDialog();
    }
}
