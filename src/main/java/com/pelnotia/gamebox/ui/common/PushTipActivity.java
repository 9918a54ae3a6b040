/*
 * Shows a pushed message as a short-lived banner screen. The "title" and "content" intent extras
 * fill two text views. A tap on the content box hands the "data" extra to
 * PushActionActivity.dispatch and closes the screen; without a tap, the screen finishes itself
 * 3000 ms after creation. onDestroy clears the handler so the timed finish never runs on a
 * destroyed activity.
 */
package com.pelnotia.gamebox.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.StatusBarHelper;

public class PushTipActivity extends Activity {

    /**
     * Carries the timed finish; onDestroy removes every callback and message queued on it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarHelper sh = new StatusBarHelper(this);
        sh.setTintColor(0);
        sh.setDarkMode(true);
        setContentView(R.layout.toast_push_tip);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
        bindContent();
    }

    private void bindContent() {
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // A tap acts on the push at once and closes before the timer fires; the finish still
        // pending is then dropped in onDestroy.
        findViewById(R.id.box_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushActionActivity.dispatch(getIntent().getStringExtra("data"));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
