/*
 * Shows the user's favourites as two swipeable tabs, saved games and saved topline articles, each
 * backed by its own fragment. setupViewPager builds an adapter from two parallel lists, fragments
 * and titles, whose positions must match, then links the tab strip to the pager.
 */
package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.ui.game.FavorityGameFragment;
import com.pelnotia.gamebox.ui.topline.MyTopLineListFragment;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyFavorityActivity extends TitleActivity {
    private void setupViewPager() {
        ViewPager favsView = (ViewPager) findView(R.id.vp_favs);
        SmartTabLayout tabsView = (SmartTabLayout) findView(R.id.tab_favs);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(createFragments());
        adapter.setTitles(createTitles());
        favsView.setAdapter(adapter);
        // A limit of 3 exceeds the two pages, so neither fragment is dropped when switching tabs.
        favsView.setOffscreenPageLimit(3);
        tabsView.setViewPager(favsView);
    }

    /**
     * The order here fixes the tab order and must line up with createTitles.
     */
    private List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(new FavorityGameFragment());
        list.add(new MyTopLineListFragment());
        return list;
    }

    private List<String> createTitles() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.game));
        list.add(getString(R.string.topline));
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_favority);
        titleBar.setTitle(R.string.my_fav);
        // Runs after setContentView because the pager and tab views come from that layout.
        setupViewPager();
    }
}
