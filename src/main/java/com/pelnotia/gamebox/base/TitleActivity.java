/*
 * Gives subclasses a layout with a title bar and a status-bar strip above a content FrameLayout.
 * onCreate installs the shared act_title layout through the superclass. The setContentView
 * overrides then put the subclass's views into contentLayout and call attachHelpers. Top padding
 * on contentLayout keeps the content clear of the bars.
 */
package com.pelnotia.gamebox.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.TitleBar;

@SuppressLint("Registered")
public class TitleActivity extends BaseActivity {
    protected View rootView;
    protected FrameLayout contentLayout;
    public TitleBar titleBar;

    protected void setTitleBarVisible(boolean visible) {
        titleBar.setVisible(visible);
        if (visible) {
            // Replaces the whole top padding with the bar height, dropping any status-bar height
            // added earlier. View.getHeight is 0 before layout, so calling this too early gives no
            // padding.
            contentLayout.setPadding(0, titleBar.view.getHeight(), 0, 0);
        } else {
            contentLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void initStatusBarView(View statusBarView) {
        setTransparentStatusBar(0);
        if (statusBarView != null) {
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
            statusBarView.setLayoutParams(layoutParams);
            // Adds the status-bar height to the existing top padding rather than replacing it, so
            // contentLayout must already be assigned when this runs.
            contentLayout.setPadding(0, contentLayout.getPaddingTop() + layoutParams.height, 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is used here because this class's own override would inflate into
        // contentLayout, which is still null at this point.
        super.setContentView(R.layout.act_title);

        contentLayout = (FrameLayout) findView(R.id.content);
        rootView = (View) contentLayout.getParent();
        titleBar = new TitleBar(findView(R.id.bar_title));
        titleBar.setOnBackClickListener(new BackClickListener(this));

        initStatusBarView(findView(R.id.status_bar));
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, contentLayout);
        attachHelpers();
    }

    protected void resetTitle(){
        contentLayout.setPadding(0, 0, 0, 0);
        // Colour 0 is fully transparent in Android's ARGB colour ints.
        titleBar.setBackgroundColor(0);
        setTransparentStatusBar(0);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.addView(view);
        attachHelpers();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.addView(view, params);
        attachHelpers();
    }

}
