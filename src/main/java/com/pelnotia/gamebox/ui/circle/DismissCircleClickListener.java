/*
 * Sends a dismiss request under request id 1091 for the circle in activity.detailInfo when
 * clicked. The id is read at click time, and the response goes to activity.self.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;

class DismissCircleClickListener implements View.OnClickListener {

    final CreateCircleActivity activity;

    DismissCircleClickListener(CreateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HttpRequest request = activity.getLoadingHelper();
        request.setPath("circle/dismiss");
        request.setRequestId(1091);
        request.addParam("id", activity.detailInfo.id);
        request.execute(activity.self);
    }
}
