/*
 * Screen for applying to join a circle. It needs a positive circle id from the intent and loads
 * the circle's icon, name, member count and post count with request 1083. onClick sends a join
 * application with request 1076, and success shows a message and closes the screen.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleDetailInfo;

import okhttp3.Call;

public class JoinCircleActivity extends TitleActivity {
    private int circleId;

    public static void start(int circleId) {
        Bundle args = new Bundle();
        args.putInt("circleId", circleId);
        AppUtils.startTopActivity(JoinCircleActivity.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_join_circle);
        titleBar.setTitle(R.string.join_circle);
        circleId = getIntent().getIntExtra("circleId", -1);
        // Ids of 0 or below, including the -1 default, close the screen without any request.
        if (circleId <= 0) {
            finish();
            return;
        }
        requestCircleInfo();
    }

    private void requestCircleInfo() {
        HttpRequest request = getLoadingHelper();
        request.setPath("circle/info");
        request.setRequestId(1083);
        request.setLoadingView(showLoading());
        request.addParam("id", circleId);
        request.execute(this);
    }

    /**
     * Every click, whatever view it comes from, sends the join application.
     */
    public void onClick(View v) {
        HttpRequest request = getLoadingHelper();
        request.setPath("circle_apply/apply");
        request.setRequestId(1076);
        request.addParam("circle_id", circleId);
        request.setAutoShowView(true);
        request.execute(this);
    }

    @Override
    public void onSuccess(int reqId, HttpResponse response, Call callback) {
        switch (reqId) {
            case 1083:
                CircleDetailInfo circleDetailInfo = response.parseData(CircleDetailInfo.class);
                bindCircleInfo(circleDetailInfo);
                break;
            case 1076:
                Toaster.showMessage(getString(R.string.circle_apply_success));
                finish();
                break;
        }
    }

    @Override
    public void onFailure(int reqId, HttpResponse response, Call callback, Exception e) {
        // No super call, so on request 1076 only codes 2085, 2081 and 2084 show the server's
        // message, and other failures show nothing here.
        switch (reqId) {
            case 1076:
                int code = response.getCode();
                if (2085 == code || 2081 == code || 2084 == code) {
                    Toaster.showMessage(response.message);
                }
                break;
        }
    }

    private void bindCircleInfo(CircleDetailInfo info) {
        setViewData(R.id.iv_icon, info.icon);
        setViewData(R.id.tv_name, info.name);
        // Counts are converted to strings before display.
        setViewData(R.id.tv_people_num, String.valueOf(info.people_number));
        setViewData(R.id.tv_post_num, String.valueOf(info.post_number));
    }
}
