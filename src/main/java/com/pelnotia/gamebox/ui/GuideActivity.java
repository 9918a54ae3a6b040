/*
 * Introductory pager that shows four full-screen guide images with a SmartTabLayout indicator.
 * Opening it stores 247578 through AppPrefs.setLastVersion. Both the start and ignore buttons open
 * MainActivity and finish this screen. Back presses are swallowed, so only those buttons leave the
 * guide.
 */
package com.pelnotia.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.common.ViewPagerAdapter;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    int[] guideImages = {
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4
    };

    TextView ignoreButton;

    TextView startButton;

    /**
     * Shared by the start and ignore buttons, so both lead to MainActivity; finish removes the
     * guide from the back stack.
     */
    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Left empty so back cannot skip or close the guide.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        initStatusBarView(findView(R.id.status_bar));
        AppPrefs.getInstance().setLastVersion(247578);
        startButton = (TextView) findView(R.id.btn_start);
        ignoreButton = (TextView) findView(R.id.btn_ignore);
        startButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        ViewPager contentViewPager = (ViewPager) findView(R.id.vp_guide);
        // -1 is MATCH_PARENT for both width and height; one params object is shared by all the
        // image views.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        List<View> viewList = new ArrayList<>(this.guideImages.length);
        for (int resId : this.guideImages) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(resId);
            imageView.setLayoutParams(layoutParams);
            // CENTER_CROP fills the page and crops the overflow while keeping each image's aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewList.add(imageView);
        }
        contentViewPager.setAdapter(new ViewPagerAdapter(viewList));
        ((SmartTabLayout) findView(R.id.indicator)).setViewPager(contentViewPager);
        contentViewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
    }

    @Override
    protected void refreshOnRestart() {
    }
}
