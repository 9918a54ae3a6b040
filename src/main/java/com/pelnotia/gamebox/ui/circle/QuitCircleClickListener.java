/*
 * Sends the quit request (id 1090) for the activity's circle when the quit dialog's confirm button
 * is clicked. showQuitDialog only runs when detailInfo is non-null, and the result is handled in
 * CreateCircleActivity.onSuccess.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;

/**
 * <b>功能描述：</b>退出圈子TipDialog里面的点击事件
 */
class QuitCircleClickListener implements View.OnClickListener {
    final CreateCircleActivity activity;

    QuitCircleClickListener(CreateCircleActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        HttpRequest request = activity.getLoadingHelper();
        request.setPath("circle_member/quit");
        request.setRequestId(1090);
        request.addParam("circle_id", activity.detailInfo.id);
        request.execute(activity.self);
    }
}
