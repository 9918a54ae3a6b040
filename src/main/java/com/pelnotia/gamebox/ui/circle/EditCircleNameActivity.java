/*
 * Screen for editing a circle's name, launched for a result with request code 16. On save, the
 * trimmed name must have at least two characters. Type 1 hands the name straight back to the
 * caller. Other types with a circle id send it to circle/edit_info and return it once request 1084
 * succeeds. The field is prefilled unless the name is empty or equals the input prompt string, and
 * the keyboard is shown on open and hidden in finish.
 */
package com.pelnotia.gamebox.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.event.CircleEvent;

import okhttp3.Call;

public class EditCircleNameActivity extends TitleActivity implements View.OnClickListener {
    private EditText nameEditText;
    private String name;
    /**
     * 1 returns the name to the caller directly; any other value saves it on the server.
     */
    private int type;
    /**
     * -1 when the intent has no id, which turns a save with a type other than 1 into a no-op.
     */
    private int circleId;

    public static void start(Activity activity, int type, String name) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("circle_name", name);
        AppUtils.startActivityForResult(activity, EditCircleNameActivity.class, 16, args);
    }

    /**
     * Variant carrying the circle id, required for the server save path.
     */
    public static void startForCircle(Activity activity, int type, String name, int circleId) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("circle_name", name);
        args.putInt("circleId", circleId);
        AppUtils.startActivityForResult(activity, EditCircleNameActivity.class, 16, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_circle_name);
        titleBar.setTitle(R.string.circle_name);
        titleBar.setRightText(R.string.save);
        titleBar.setRightClickListener(this);
        // Missing extras default to type 1 and circle id -1, which means a local return on save.
        type = getIntent().getIntExtra("type", 1);
        name = getIntent().getStringExtra("circle_name");
        circleId = getIntent().getIntExtra("circleId", -1);
        initViews();
    }

    private void initViews() {
        setOnClick(R.id.img_clear, this);
        nameEditText = (EditText) findView(R.id.ed_circle_name);
        // A name equal to the prompt text is treated as unset, so the field opens blank with no
        // clear button.
        if (!AppUtils.isEmpty(name) && !getString(R.string.tip_input_circle_name).equals(name)) {
            nameEditText.setText(name);
            nameEditText.setSelection(name.length());
            showView(R.id.img_clear);
        }
        nameEditText.addTextChangedListener(new NameTextWatcher(this));
        UiUtils.showSoftInput(nameEditText);
    }

    @Override
    public void finish() {
        UiUtils.hideSoftInput(nameEditText);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                name = nameEditText.getText().toString().trim();
                if (name.length() == 0) {
                    Toaster.showMessageRes(R.string.tip_input_circle_name);
                    return;
                }
                // Example: "A" passes the empty check but fails here with the requirement prompt,
                // while "AB" goes on to be saved.
                if (2 > name.length()) {
                    Toaster.showMessageRes(R.string.tip_circle_input_requirement);
                    return;
                }
                if (1 == type) {
                    submitResult();
                } else if (-1 != circleId) {
                    HttpRequest request = getLoadingHelper();
                    request.setPath("circle/edit_info");
                    request.setRequestId(1084);
                    request.addParam("id", circleId);
                    request.addParam("name", name);
                    request.execute(this);
                }
                break;
            case R.id.img_clear:
                hideView(R.id.img_clear);
                nameEditText.setText("");
                break;
        }
    }

    /**
     * Returns the name under circle_name with RESULT_OK and closes the screen; finish also hides
     * the keyboard.
     */
    private void submitResult() {
        Intent data = new Intent();
        data.putExtra("circle_name", name);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Only the edit request 1084 is handled here.
     */
    @Override
    public void onSuccess(int reqId, HttpResponse response, Call callback) {
        // The name goes back to the caller, then CircleEvent code 4100 is posted for subscribers.
        if (1084 == reqId) {
            Toaster.showMessageRes(R.string.save_success);
            submitResult();
            EventMessage event = new CircleEvent();
            event.setCode(4100);
            event.post();
        }
    }

    @Override
    public void onFailure(int reqId, HttpResponse response, Call callback, Exception e) {
        // Failures go to the base class only and the screen stays open for another try.
        super.onFailure(reqId, response, callback, e);
    }
}
