/*
 * Startup gate that runs before the main screen. It shows a cached splash image, closes if
 * MainActivity is already open, stops startup when free internal storage is under 10 MB, and then
 * obtains the phone state and storage permissions. The tip dialog, the system request, the denied
 * dialog and the onResume retry all lead into requestPermissions, which calls initSdkAndEnter only
 * when all three permissions are held. initSdkAndEnter starts crash reporting, the Mob SDK and
 * push, records that the tip was shown, and then opens either MainActivity after a delay or the
 * guide.
 */
package com.pelnotia.gamebox.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.widget.ImageView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.util.AnimationUtils2;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.BitmapUtils;
import com.pelnotia.gamebox.base.util.PermissionUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.channel.PromoteManager;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.third.GTPushService;
import com.pelnotia.gamebox.third.GTService;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.igexin.sdk.PushManager;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;

public class SplashActivity extends BaseActivity {

    /**
     * All three must be granted, and the result handler checks this whole list again instead of
     * reading the result arrays.
     */
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * When set, the next onResume runs requestPermissions once and then clears the flag.
     */
    boolean pendingPermissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);

        // 显示启动页背景
        String imgPath = AppPrefs.getInstance().getSplashImg();
        // The image is decoded scaled to the screen size and faded in over 500 ms; a null decode
        // skips the image entirely.
        if (AppUtils.isNotEmpty(imgPath)) {
            Bitmap bitmap = BitmapUtils.decodeSampled(imgPath, UiUtils.getScreenWidth(), UiUtils.getScreenHeight());
            if (null != bitmap) {
                ImageView imageView = (ImageView) findView(R.id.iv_bg);
                imageView.setImageBitmap(bitmap);
                AnimationUtils2.show(imageView, R.anim.alpha_in, 500);
            }
        }

        // A splash started while MainActivity is in the activity stack closes at once, so no
        // dialog, permission request or SDK init runs from here.
        if (ActivityStack.getInstance().hasMainActivity()) {
            finish();
            return;
        }

        // 磁盘空间不足
        if (getAvailableDiskSpaceMb() < 10) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_disk_is_full);
            builder.setCancelable(false);
            builder.setLeftText(null);
            builder.setRightListener(new DiskFullExitListener(this));
            builder.show();
            return;
        }

        // 提示权限
        if (!AppPrefs.getInstance().isPermissionTipShown()) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setTitle(R.string.sp_tip);
            builder.setContent(R.string.tip_app_permission);
            builder.setGravity(Gravity.START);
            builder.setLeftListener(new PermissionCancelListener(this));
            builder.setRightListener(new PermissionGrantListener(this));
            builder.show();
        } else {
            requestPermissions();
        }
    }

    @Override
    protected void refreshOnRestart() {
        // do nothing
    }

    /**
     * Back is ignored, so the splash can only be left by navigating on or by a dialog finishing
     * it.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode and the result arrays are not read; the outcome is decided by checking all
        // three permissions again.
        if (PermissionUtils.hasPermissions(this, this.permissions)) {
            initSdkAndEnter();
        } else {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.alert_BASE_PERMISSION_DENIFY);
            builder.setLeftText(R.string.cancel);
            builder.setRightText(R.string.go_setting);
            // The right button goes to the app settings through AppSettingsClickListener, and the
            // left one finishes the activity.
            builder.setRightListener(new AppSettingsClickListener(this));
            builder.setLeftListener(new PermissionDeniedListener(this));
            builder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新请求权限
        if (pendingPermissionRequest) {
            requestPermissions();
            pendingPermissionRequest = false;
        }
    }

    /**
     * Enters the app at once when everything is already granted; otherwise shows the system dialog
     * with request code 0, whose answer arrives in onRequestPermissionsResult.
     */
    final void requestPermissions() {
        if (PermissionUtils.hasPermissions(this, permissions)) {
            initSdkAndEnter();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }

    /**
     * Finishing after startActivity takes the splash off the back stack, so pressing back in
     * MainActivity does not return here.
     */
    final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void initSdkAndEnter() {

        // 腾讯Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // The channel reported along with crashes is the promote id turned into text.
        CrashReport.setAppChannel(getApplicationContext(), "" + PromoteManager.getInstance().getPromoteId());

        // MobSdk-mob.com
        MobSDK.init(getApplicationContext());

        // Getui（个推）推送
        PushManager.getInstance().initialize(this.getApplicationContext(), GTPushService.class);
        // 注册个推消息接收服务
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GTService.class);

        // 确保只弹一次权限提示对话框
        AppPrefs.getInstance().markPermissionTipShown();

        // 延时进入主页, 否则进入引导页
        if (AppPrefs.getInstance().getLastVersion() >= 247578) {
            // A stored last version of at least 247578 opens MainActivity after 2500 ms through a
            // Handler on this thread; any lower value opens the guide at once and finishes the
            // splash.
            new Handler().postDelayed(new DelayedNavigateRunnable(this), 2500);
        } else {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        }
    }

    /**
     * Free space on the data partition in whole megabytes: for example, 2,000,000 free blocks of
     * 4096 bytes is 8,192,000,000 bytes, and dividing by 1024 twice gives 7812 after integer
     * truncation. Any exception returns 666, which is above the 10 MB limit, so startup goes on.
     */
    public long getAvailableDiskSpaceMb() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / 1024 / 1024;
        }
        catch (Exception e) {
            e.printStackTrace();
            return 666;
        }
    }
}
