/*
 * Shows one red packet's detail in one of two modes, chosen by the "type" extra. In type 1 (the
 * default), the header is filled from a DismantlRedPacketInfo passed in the intent, with no
 * network call. Any other type fetches the detail by the "no" extra (request 1071) and embeds
 * RedpacketGotListFragment to list who took the packet. Type 1 falls back to the fetch mode when
 * the parcel is missing. Both modes fill the same header views, through showInfoFromIntent or
 * showDetail.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.DismantlRedPacketInfo;
import com.pelnotia.gamebox.bean.RedPacketDetailInfo;

import okhttp3.Call;

/**
 * <b>功能描述：</b> 领取红包详情页<br>
 */
public class RedpacketDetailActivity extends TitleActivity {

    /**
     * Defaults to 1. launchWithInfo never puts a "type", so those launches read this default and
     * render from the parcel.
     */
    private int type = 1;
    private String packetNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_redpacket_detail);
        type = getIntent().getIntExtra("type", 1);
        titleBar.setBackgroundColor(Color.WHITE);
        resetTitle();
        if (1 == type) {
            titleBar.setTitle(R.string.red_pack);
            showInfoFromIntent();
        } else {
            titleBar.setTitle(R.string.red_pack_detail);
            showGotRecords();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the page directly by calling finish instead of super.
        finish();
    }

    /**
     * The record list calls this with type 2, which takes the fetch path. Type 1 passes no parcel,
     * so it also ends in showGotRecords through the fallback in showInfoFromIntent.
     */
    public static void launch(String packetNo, int type) {
        Bundle data = new Bundle();
        data.putString("no", packetNo);
        data.putInt("type", type);
        AppUtils.startTopActivity(RedpacketDetailActivity.class, data);
    }

    public static void launchWithInfo(DismantlRedPacketInfo info) {
        Bundle data = new Bundle();
        data.putParcelable("info", info);
        AppUtils.startTopActivity(RedpacketDetailActivity.class, data);
    }

    private void showInfoFromIntent() {
        Bundle data = getIntent().getExtras();
        // Missing extras and a missing "info" parcel both lead to showGotRecords. That path then
        // depends on a "no" extra, which launchWithInfo does not supply.
        DismantlRedPacketInfo info = data != null ? (DismantlRedPacketInfo) data.getParcelable("info") : null;
        if (info != null) {
            setViewData(R.id.iv_icon, info.icon);
            // The circle format is used only when both the circle name and number are non-empty.
            // Otherwise the plain sender format with nickname and user number is used.
            if (!AppUtils.isEmpty(info.circle_name) && !AppUtils.isEmpty(info.circle_number)) {
                setViewData(R.id.tv_sender, getString(R.string.redpacket_from_x_circle,
                        info.circle_name, info.circle_number, info.nickname, info.user_number));
            } else {
                setViewData(R.id.tv_sender, getString(R.string.redpacket_from_x, info.nickname, info.user_number));
            }
            setViewData(R.id.tv_msg, info.message);
            setViewData(R.id.tv_coin, info.amount);
        } else {
            showGotRecords();
        }
    }

    private void showGotRecords() {
        // This is null when the page was opened without a "no" extra. requestDetail then skips the
        // request, but the recipients fragment is still added with a null number.
        packetNo = getIntent().getStringExtra("no");
        requestDetail();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever fragment already sits in the container rather than stacking
        // another one.
        ft.replace(R.id.records_got_content, RedpacketGotListFragment.newInstance(packetNo));
        ft.commit();
    }

    private void requestDetail() {
        if (!AppUtils.isEmpty(packetNo)) {
            HttpRequest request = getLoadingHelper();
            request.setPath("red_packet/detail");
            // Request id 1071 is how onSuccess tells this response apart.
            request.setRequestId(1071);
            request.addParam("no", packetNo);
            request.execute(this);
        }
    }

    private void showDetail(RedPacketDetailInfo info) {
        if (info != null) {
            setViewData(R.id.iv_icon, info.icon);
            if (!AppUtils.isEmpty(info.circle_name) && !AppUtils.isEmpty(info.circle_number)) {
                setViewData(R.id.tv_sender, getString(R.string.redpacket_from_x_circle,
                        info.circle_name, info.circle_number, info.nickname, info.user_number));
            } else {
                setViewData(R.id.tv_sender, getString(R.string.redpacket_from_x, info.nickname, info.user_number));
            }
            setViewData(R.id.tv_msg, info.message);
            // Only the exact string "0" hides the coin amount and the received tip. For example,
            // "0" hides them, while "0.00" or null is still shown as the amount.
            if (!"0".equals(info.amount)) {
                setViewData(R.id.tv_coin, info.amount);
            } else {
                hideView(R.id.tv_coin);
                hideView(R.id.tv_tip_redpacket_got);
            }
            // The status view is only made visible when there is text; otherwise it keeps the
            // layout's initial visibility.
            if (!AppUtils.isEmpty(info.status_text)) {
                showView(R.id.tv_redpacket_detail);
                setViewData(R.id.tv_redpacket_detail, info.status_text);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, HttpResponse response, Call callback) {
        switch (requestCode) {
            case 1071:
                // parseData may return null, and showDetail ignores a null info, leaving the
                // header empty.
                RedPacketDetailInfo entity = response.parseData(RedPacketDetailInfo.class);
                showDetail(entity);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, HttpResponse response, Call callback, Exception e) {
        super.onFailure(requestCode, response, callback, e);
    }
}
