/*
 * Lets the user choose between two visibility options, 1 for everyone and 2 for circle only, and
 * marks the chosen row with a check icon. The save button in the title bar either hands the choice
 * straight back to the caller as the "circle_visible" result, or, for other types with a circle
 * id, first saves it through circle/edit_info and returns the result once that succeeds. Both
 * start helpers launch for a result with request code 32, so the caller receives the choice in
 * onActivityResult.
 */
package com.pelnotia.gamebox.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.event.CircleEvent;

/**
 * 设置动态可见性
 */
public class DynamicVisibleSetActivity extends TitleActivity implements View.OnClickListener {

    private TextView visibleAllView;
    private TextView visibleCircleView;
    /**
     * The current choice, 1 for everyone and 2 for circle only, is overwritten from the intent in
     * onCreate.
     */
    private int visibleType = 1;
    /**
     * type 1 returns the choice without a request; any other type needs a circleId other than -1.
     */
    private int type;
    private int circleId;

    private void initVisibleViews() {
        visibleAllView = setOnClick(R.id.tv_visible_all, this);
        visibleCircleView = setOnClick(R.id.tv_visible_within_circle, this);
        // Only one row is marked: a value of 1 marks the everyone row, and any other value marks
        // the circle row.
        if (1 == visibleType) {
            visibleAllView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chose, 0);
        } else {
            visibleCircleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chose, 0);
        }
    }

    private void saveAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("circle_visible", visibleType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_visible_all:
                // 所有人可见
                if (2 == visibleType) {
                    visibleAllView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chose, 0);
                    visibleCircleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    visibleType = 1;
                }
                break;
            case R.id.tv_visible_within_circle:
                // 仅圈内可见
                if (1 == visibleType) {

                    visibleAllView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    visibleCircleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chose, 0);

                    visibleType = 2;

                }
                break;
            case R.id.tv_title_right:

                // With a type other than 1 and a circleId of -1, saving does nothing.
                if (1 == type) {
                    saveAndFinish();
                } else if (-1 != circleId) {

                    HttpRequest helper = getLoadingHelper();
                    helper.setPath("circle/edit_info");
                    helper.setRequestId(1084);
                    helper.addParam("id", circleId);
                    // The server takes 1 for everyone and 0 for circle only, so choice 2 is sent
                    // as 0.
                    helper.addParam("visible", 1 == visibleType ? 1 : 0);
                    helper.execute(this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dynamic_visible_set);
        titleBar.setTitle(R.string.dynamic_visible);
        titleBar.setRightText(R.string.save);
        titleBar.setRightClickListener(this);
        visibleType = getIntent().getIntExtra("visible_type", 1);
        type = getIntent().getIntExtra("type", 1);
        circleId = getIntent().getIntExtra("circleId", -1);
        initVisibleViews();

    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        if (1084 == requestId) {
            // The result is set and event 4101 is posted only after the server accepts the change.
            saveAndFinish();
            EventMessage event = new CircleEvent();
            event.setCode(4101);
            event.post();
        }

    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception e) {
        super.onFailure(requestId, response, callback, e);
    }

    /**
     * Without a circleId the activity reads -1, so only type 1 can save.
     */
    public static void start(int visible_type, int type) {
        Bundle arg = new Bundle();
        arg.putInt("visible_type", visible_type);
        arg.putInt("type", type);
        AppUtils.startTopActivityForResult(DynamicVisibleSetActivity.class, 32, arg);
    }

    public static void start(int visible_type, int type, int circleId) {
        Bundle arg = new Bundle();
        arg.putInt("visible_type", visible_type);
        arg.putInt("type", type);
        arg.putInt("circleId", circleId);
        AppUtils.startTopActivityForResult(DynamicVisibleSetActivity.class, 32, arg);
    }
}
