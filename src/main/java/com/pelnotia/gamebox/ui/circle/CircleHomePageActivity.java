/*
 * Shows one circle's home page: its icon, name, id, description, counts and QR code, plus the
 * circle's post list when the user may see it. onCreate reads the circle id and calls loadDetail;
 * the result comes back to onSuccess, and renderDetail fills the page and keeps the detail in
 * circleDetail for later clicks. The title bar's right button either applies to join or opens the
 * circle settings, depending on have_joined. Join failures, including the already-a-member case,
 * are handled in onFailure, and event bus messages reload the detail or close the page.
 */
package com.pelnotia.gamebox.ui.circle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.CircleDetailInfo;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class CircleHomePageActivity extends TitleActivity implements View.OnClickListener {

    /**
     * -1 when the intent carried no id, which makes loadDetail do nothing.
     */
    private int circleId;
    /**
     * Null until the first detail response arrives; the join and title-bar handlers check it
     * before use.
     */
    private CircleDetailInfo circleDetail;

    /**
     * The extra key "circle_id" must match the one onCreate reads.
     */
    public static void start(int circleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("circle_id", circleId);
        AppUtils.startTopActivity(CircleHomePageActivity.class, bundle);
    }

    private void applyToJoinCircle() {
        HttpRequest request = getLoadingHelper();
        request.setPath("circle_apply/apply");
        request.setRequestId(1076);
        request.addParam("circle_id", circleId);
        // Failures come back to onFailure, where server codes 2084, 2081 and 2085 are handled.
        request.setAutoShowView(true);
        request.execute(this);
    }

    private void loadDetail() {
        if (-1 == circleId) return;

        HttpRequest request = getLoadingHelper();
        request.setPath("circle/info");
        request.setRequestId(1083);
        request.addParam("id", circleId);
        request.execute(this);
    }

    private void renderDetail(CircleDetailInfo detailInfo) {
        // A response that parsed to null leaves the page and circleDetail as they were.
        if (detailInfo == null) return;
        circleDetail = detailInfo;

        setViewData(R.id.iv_icon, detailInfo.icon);
        setViewData(R.id.tv_name, detailInfo.name);
        setViewData(R.id.tv_id, Html.fromHtml(getString(R.string.ID_x, detailInfo.circle_number)));
        setViewData(R.id.tv_desc, detailInfo.intro);
        setViewData(R.id.tv_post_num, String.valueOf(detailInfo.post_number));
        // Official circles hide the member count.
        if (1 == circleDetail.official) {
            findView(R.id.tv_people_num).setVisibility(View.GONE);
        } else {
            setViewData(R.id.tv_people_num, String.valueOf(detailInfo.people_number));
        }
        if (1 == detailInfo.have_joined) {
            titleBar.setRightText(R.string.setting);
        } else {
            titleBar.setRightText(R.string.join);
        }
        // The post list is shown when the circle is public or the user has joined.
        // commitAllowingStateLoss lets the fragment be added even if this runs from a network
        // callback after the activity state was saved.
        if (1 == detailInfo.visible || 1 == detailInfo.have_joined) {
            showView(R.id.frag_dynamic);
            hideView(R.id.ll_not_permission);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frag_dynamic, CircleDynamicListFragment.newInstance(circleDetail.id));
            transaction.commitAllowingStateLoss();
        } else {
            // Otherwise the no-permission panel, with its own join button, replaces the list.
            showView(R.id.ll_not_permission);
            hideView(R.id.frag_dynamic);
            setOnClick(R.id.btn_join, this);
        }
        // 画二维码
        try {
            BarcodeEncoder encoder = new BarcodeEncoder();
            // The QR bitmap is 70 dp square and encodes the circle's url; any encoding error is
            // only logged, so the rest of the page still shows.
            Bitmap imageBitmap = encoder.encodeBitmap(circleDetail.url, com.google.zxing.BarcodeFormat.QR_CODE, UiUtils.dp2px(70.0F), UiUtils.dp2px(70.0F));
            setViewData(R.id.img_qr_code, imageBitmap);
        } catch (Exception error) {
            LogUtils.logError("QRCode", error);
        }
    }

    @Subscribe
    public void handleCircleEvent(EventMessage event) {
        // Codes 4098 to 4103 reload the detail so the page reflects changes; 4104 closes the page.
        switch (event.code) {
            case 4098:
            case 4099:
            case 4100:
            case 4101:
            case 4102:
            case 4103:
                loadDetail();
                break;
            case 4104:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join:
                if (null == circleDetail) return;
                applyToJoinCircle();
                break;
            case R.id.tv_title_right:
                if (null == circleDetail) return;
                // have_joined 0 means the right button reads join, so it applies; otherwise it
                // opens CreateCircleActivity with the current detail for settings.
                if (0 == circleDetail.have_joined) {
                    applyToJoinCircle();
                } else {
                    CreateCircleActivity.startDetail(circleDetail);
                }
                break;
            case R.id.img_qr_code:
                CircleQrCodeActivity.start(circleDetail);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_circle_home_page);
        EventBusUtils.register(this);
        circleId = getIntent().getIntExtra("circle_id", -1);
        titleBar.setTitle(R.string.circle_homepage);
        titleBar.setRightClickListener(this);
        loadDetail();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        switch (requestId) {
            case 1083:
                renderDetail(response.parseData(CircleDetailInfo.class));
                break;
            case 1076:
                // Only a success toast is shown; have_joined is not changed here, so the page
                // keeps its join state until it is reloaded.
                Toaster.showMessage(getString(R.string.circle_apply_success));
                break;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception error) {
        // Other request failures and unlisted codes show nothing here.
        if (1076 == requestId) {
            switch (response.getCode()) {
                // The server says the user is already a member, so the page is switched to the
                // joined state locally. The post list is added and shown only when the circle is
                // not visible, because renderDetail left it out in that case.
                case 2084: { // 已经加入圈子
                    titleBar.setRightText(R.string.setting);
                    if (null != circleDetail) {
                        circleDetail.have_joined = 1;
                        if (0 == circleDetail.visible) {
                            showView(R.id.frag_dynamic);
                            hideView(R.id.ll_not_permission);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frag_dynamic, CircleDynamicListFragment.newInstance(circleDetail.id));
                            transaction.commitAllowingStateLoss();
                        }
                    }
                    Toaster.showMessage(response.message);
                }
                break;
                // These codes only show the server's message.
                case 2081:
                case 2085:
                    Toaster.showMessage(response.message);
                    break;
            }

        }
    }
}
