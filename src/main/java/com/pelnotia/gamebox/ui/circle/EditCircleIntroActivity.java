/*
 * Screen for editing a circle's introduction, launched for a result with request code 48. On save,
 * type 1 returns the trimmed text straight to the caller. Other types with a circle id send it to
 * circle/edit_info first and return it only after request 1084 succeeds. The remaining-count view
 * starts at 30 minus the intro length and resets to 30 on clear. An IntroTextWatcher built on this
 * activity is attached to the input, and the keyboard is shown on open and hidden in finish.
 */
package com.pelnotia.gamebox.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class EditCircleIntroActivity extends TitleActivity implements View.OnClickListener {
    private EditText introEditText;
    /**
     * Not private, so other classes in this package, such as the text watcher that is given this
     * activity, can update it.
     */
    TextView remainderCountView;
    private String intro;
    /**
     * 1 returns the edit to the caller directly; any other value saves it on the server for
     * circleId.
     */
    private int type;
    /**
     * -1 when the intent carries no id. In that case a save with a type other than 1 does nothing.
     */
    private int circleId;

    public static void start(Activity activity, int type, String intro) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("circle_intro", intro);
        AppUtils.startActivityForResult(activity, EditCircleIntroActivity.class, 48, args);
    }

    /**
     * Variant that also passes the circle id, which a save needs when type is not 1.
     */
    public static void startForCircle(Activity activity, int type, String intro, int circleId) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("circle_intro", intro);
        args.putInt("circleId", circleId);
        AppUtils.startActivityForResult(activity, EditCircleIntroActivity.class, 48, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_circle_intro);
        titleBar.setTitle(R.string.circle_intro);
        titleBar.setRightText(R.string.save);
        titleBar.setRightClickListener(this);
        // Missing extras default to type 1 and circle id -1, so a save returns the text locally.
        type = getIntent().getIntExtra("type", 1);
        intro = getIntent().getStringExtra("circle_intro");
        circleId = getIntent().getIntExtra("circleId", -1);
        initViews();
    }

    private void initViews() {
        remainderCountView = (TextView) findView(R.id.tv_remainder_count);
        setOnClick(R.id.img_clear, this);
        introEditText = (EditText) findView(R.id.ed_circle_intro);
        // An empty intro, or one equal to the placeholder string, counts as no intro: the field
        // stays blank and all 30 characters remain. Example: a 12-character intro shows 18
        // remaining.
        if (AppUtils.isEmpty(intro) || getString(R.string.edit_circle_intro).equals(intro)) {
            remainderCountView.setText("30");
        } else {
            introEditText.setText(intro);
            introEditText.setSelection(intro.length());
            showView(R.id.img_clear);
            remainderCountView.setText(String.valueOf(30 - intro.length()));
        }
        introEditText.addTextChangedListener(new IntroTextWatcher(this));
        UiUtils.showSoftInput(introEditText);
    }

    @Override
    public void finish() {
        // Hides the keyboard before every close, including the one that follows a save.
        UiUtils.hideSoftInput(introEditText);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                intro = introEditText.getText().toString().trim();
                // Input of only whitespace trims to empty, so it is rejected with a prompt and
                // nothing is saved.
                if (intro.length() == 0) {
                    Toaster.showMessageRes(R.string.tip_input_circle_intro);
                    return;
                }
                if (1 == type) {
                    submitResult();
                } else if (-1 != circleId) {
                    HttpRequest request = getLoadingHelper();
                    request.setPath("circle/edit_info");
                    request.setRequestId(1084);
                    request.addParam("id", circleId);
                    request.addParam("intro", intro);
                    request.execute(this);
                }
                break;
            // The clear button resets the counter to 30 itself, alongside emptying the text.
            case R.id.img_clear:
                hideView(R.id.img_clear);
                remainderCountView.setText("30");
                introEditText.setText("");
                break;
        }
    }

    /**
     * Returns the intro under circle_intro with RESULT_OK and closes the screen.
     */
    private void submitResult() {
        Intent data = new Intent();
        data.putExtra("circle_intro", intro);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Only the edit request 1084 is handled here.
     */
    @Override
    public void onSuccess(int reqId, HttpResponse response, Call callback) {
        // The intro goes back to the caller first. Then CircleEvent code 4099 is posted for its
        // subscribers.
        if (1084 == reqId) {
            Toaster.showMessageRes(R.string.save_success);
            submitResult();
            EventMessage event = new CircleEvent();
            event.setCode(4099);
            event.post();
        }
    }

    @Override
    public void onFailure(int reqId, HttpResponse response, Call callback, Exception e) {
        // Failures go to the base class only. The screen stays open, so the user can save again.
        super.onFailure(reqId, response, callback, e);
    }
}
