/*
 * Lists the user's games in two tabs, installed and downloading, each a fragment in a pager joined
 * to a tab strip. The fragment and title lists are built in the same order, so each position's
 * title matches its page. An isFromDownload intent extra opens the downloading tab instead of the
 * first one.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.ui.game.MyDownloadGameFragment;
import com.pelnotia.gamebox.ui.game.MyLocalGameFragment;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyGameActivity extends TitleActivity {
    private void setupViewPager() {
        ViewPager gamesView = (ViewPager) findView(R.id.vp_games);
        SmartTabLayout tabsView = (SmartTabLayout) findView(R.id.tab_games);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(createFragments());
        adapter.setTitles(createTitles());
        gamesView.setAdapter(adapter);
        tabsView.setViewPager(gamesView);

        // Index 1 is MyDownloadGameFragment by the order in createFragments. Without the extra, or
        // with false, the pager stays on installed games.
        boolean isFromDownload = getIntent().getBooleanExtra("isFromDownload", false);
        if (isFromDownload) {
            gamesView.setCurrentItem(1);
        }
    }

    /**
     * Changing this order also changes which tab isFromDownload selects.
     */
    private List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(new MyLocalGameFragment());
        list.add(new MyDownloadGameFragment());
        return list;
    }

    /**
     * Titles by position: 0 installed, 1 downloading.
     */
    private List<String> createTitles() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.installed));
        list.add(getString(R.string.downloading));
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_game);
        titleBar.setTitle(R.string.my_game);
        setupViewPager();
    }
}
