/*
 * Shows a circle's profile together with a QR code of its url, and offers a title-bar menu to
 * save, scan or share that code. The CircleDetailInfo parcelable arrives through the bundle built
 * in start. onCreate closes the screen when it is missing; otherwise showCircleInfo fills the
 * views and creates codeBitmap. The menu popup, the share fragment and the cached image path are
 * built on first use and reused afterwards. Save and share both read the codeBitmap made in
 * showCircleInfo. Scan results come back through onActivityResult and are forwarded to
 * QrCodeHandler.
 */
package com.pelnotia.gamebox.ui.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.BitmapUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.CircleDetailInfo;
import com.pelnotia.gamebox.channel.QrCodeHandler;
import com.pelnotia.gamebox.login.StoragePaths;
import com.pelnotia.gamebox.third.AnalyticsEvents;
import com.pelnotia.gamebox.ui.common.ShareFragment;
import com.pelnotia.gamebox.ui.dialog.TransparentPopupWindow;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * 圈子二维码页面
 */

public class CircleQrCodeActivity extends TitleActivity implements View.OnClickListener {
    private CircleDetailInfo circleInfo;

    private PopupWindow menuPopup;
    private ShareFragment shareFragment;
    /**
     * Created once in showCircleInfo; the save and share menu items both write out this bitmap.
     */
    private Bitmap codeBitmap;
    /**
     * Set on the first share tap only, so later shares reuse the same file instead of writing a
     * new one.
     */
    private String codeImgPath;

    public static void start(CircleDetailInfo circleInfo) {
        Bundle args = new Bundle();
        args.putParcelable("circleDetailInfo", circleInfo);
        // onCreate reads the parcelable back with getParcelableExtra under the same
        // "circleDetailInfo" key.
        AppUtils.startTopActivity(CircleQrCodeActivity.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_circle_qrcode);

        titleBar.setTitle(R.string.circle_qrcode);
        titleBar.setRightIcon(R.drawable.ic_more_options);
        titleBar.setRightClickListener(this);

        circleInfo = getIntent().getParcelableExtra("circleDetailInfo");
        // Without the extra there is nothing to show. An error toast appears, the activity
        // finishes, and return keeps showCircleInfo from dereferencing null.
        if (circleInfo == null) {
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
            return;
        }

        showCircleInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to QrCodeHandler along with its request code, so the scan started
        // from the menu's scan item is handled there.
        QrCodeHandler.handleScanResult(requestCode, resultCode, data);
    }

    private void showCircleInfo() {
        // 头像
        setViewData(R.id.iv_icon, circleInfo.icon);
        // 名称
        setViewData(R.id.tv_name, circleInfo.name);
        // ID
        setViewData(R.id.tv_id, Html.fromHtml(getString(R.string.ID_x, circleInfo.circle_number)));
        // 简介
        setViewData(R.id.tv_desc, circleInfo.intro);
        // 成员
        setViewData(R.id.tv_people_num, String.valueOf(circleInfo.people_number));
        // 动态
        setViewData(R.id.tv_post_num, String.valueOf(circleInfo.post_number));

        // 二维码
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();

            // Encodes circleInfo.url as a square QR bitmap 260dp on each side. If encoding throws,
            // the catch below shows an error and finishes, so the page never stays open without a
            // code.
            codeBitmap = barcodeEncoder.encodeBitmap(circleInfo.url, BarcodeFormat.QR_CODE, UiUtils.dp2px(260.0F), UiUtils.dp2px(260.0F));
            setViewData(R.id.iv_qrcode, codeBitmap);
        } catch (Exception e) {
            LogUtils.error("QRCode", e);
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right: // 更多
                // The popup is inflated once. Its save, scan and share items all use this activity
                // as their listener, so those taps come back into this same onClick.
                if (menuPopup == null) {
                    View view = LayoutInflater.from(self).inflate(R.layout.pop_circle_qrcode_menu, contentLayout, false);
                    view.findViewById(R.id.tv_save).setOnClickListener(this);
                    view.findViewById(R.id.tv_scan).setOnClickListener(this);
                    view.findViewById(R.id.tv_share).setOnClickListener(this);
                    menuPopup = new TransparentPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Anchored under the title bar's right view, which is the same button that opened
                // the menu.
                menuPopup.showAsDropDown(titleBar.rightView);
                break;
            case R.id.tv_save: //保存
                // A non-null return is shown in the toast as the saved location. On null no toast
                // appears, but the popup is still dismissed.
                String msg = BitmapUtils.saveBitmap(this, codeBitmap);
                if (msg != null) {
                    Toast.makeText(this, getString(R.string.save_success_to_path_, msg), Toast.LENGTH_LONG).show();
                }
                menuPopup.dismiss();
                break;
            case R.id.tv_scan: //扫一扫
                QrCodeHandler.startScan(this);
                AnalyticsEvents.reportScanQrcode("圈子二维码菜单");
                menuPopup.dismiss();
                break;
            case R.id.tv_share: //分享
                if (shareFragment == null) {
                    if (codeImgPath == null) {
                        // The file name comes from the current time in milliseconds, inside the
                        // image cache directory. The bitmap is written there only once.
                        codeImgPath = StoragePaths.getImageCacheDir() + System.currentTimeMillis() + ".jpg";
                        com.pelnotia.gamebox.base.util.FileUtils.saveBitmap(codeBitmap, codeImgPath);
                    }

                    ShareFragment.ShareBuilder builder = ShareFragment.builder();
                    // Builds an image share (type 2) pointing at the cached file. The fragment is
                    // built once and shown again on later taps.
                    builder.setShareType(2);
                    builder.setImagePath(codeImgPath);
                    shareFragment = builder.build();
                }
                shareFragment.showSelf();
                menuPopup.dismiss();
                break;
        }
    }
}
