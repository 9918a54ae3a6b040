/*
 * Message centre screen: a title bar above a ViewPager with four tabs (comments, likes, notices
 * and applied records), linked to a SmartTabLayout strip.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 消息中心
 */

public class CircleMsgActivity extends TitleActivity {


    private void setupViewPager() {
        ViewPager viewPager = (ViewPager) findView(R.id.viewpager);
        SmartTabLayout smartTabLayout = (SmartTabLayout) findView(R.id.smart_tab);
        // Fragments and titles are added in matching order: comment, like, notice, then applied
        // record.
        List<String> titles = new ArrayList<>(4);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CircleMsgRemarkFragment());
        fragments.add(new CircleMsgLikeFragment());
        fragments.add(new CircleMsgNotifyFragment());
        fragments.add(new CircleRecordListFragment());
        titles.add(getString(R.string.comment));
        titles.add(getString(R.string.up_like));
        titles.add(getString(R.string.notice));
        titles.add(getString(R.string.record_for_applied));
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        // With four pages, an offscreen limit of 3 keeps every other page alive whichever one is
        // shown, so switching tabs does not rebuild their lists.
        viewPager.setOffscreenPageLimit(3);
        smartTabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_circle_msg);
        titleBar.setTitle(R.string.circle_msg);
        // Runs after setContentView because it looks up the pager and tab views in that layout.
        setupViewPager();
    }

}
