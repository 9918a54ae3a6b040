/*
 * Runs the search screen: a search box, a saved keyword history capped at ten by addHistory, hot
 * words and hot tags fetched on open, and a pager with game, top line and circle result tabs.
 * doSearch trims the box text, records it in history, hides the suggestion areas, shows the result
 * area and passes the keyword to the selected tab. SearchPageListener passes the same keyword when
 * the tab changes, and SearchTextWatcher brings the suggestion areas back when the box is emptied.
 * history and the children of historyFlex are kept in the same order, index for index.
 */
package com.pelnotia.gamebox.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.GameTagInfo;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The selected tab's fragment; set in initSearchViews and replaced by SearchPageListener.
     */
    KeywordListener currentFragment;
    /**
     * Index of the tab shown first, read from the firstSearchTab extra; it must be 0 to 2, or
     * fragments.get throws.
     */
    private int firstTab;
    List<Fragment> fragments;
    private RecyclerView hotSearchView;
    /**
     * Set from the hot-list reply; SearchTextWatcher uses it to decide whether to show the hot
     * word area again.
     */
    List<String> hotWords;
    /**
     * Most recent first; each index matches the child at the same index in historyFlex, which
     * addHistory relies on when removing views.
     */
    LinkedList<String> history = new LinkedList<>();
    private FlexboxLayout historyFlex;
    View historyBox;
    // 当前关键字
    String keyword;
    ImageView clearButton;
    EditText searchEdit;
    View searchResultBox;
    /**
     * Set from the hot-list reply; SearchTextWatcher uses it to decide whether to show the hot tag
     * area again.
     */
    List<GameTagInfo> hotTags;

    /**
     * 是否正在显示搜索结果
     */
    private boolean isSearchResultShown() {
        return searchResultBox.getVisibility() == View.VISIBLE;
    }

    /**
     * 执行搜索
     */
    final void doSearch() {
        // 获取关键字
        keyword = searchEdit.getText().toString().trim();
        // Blank or whitespace-only input does nothing, leaving history and the visible areas
        // unchanged.
        if (AppUtils.isEmpty(keyword)) return;
        addHistory(keyword);
        // 隐藏软键盘
        UiUtils.hideSoftInput(searchEdit);
        // 隐藏热搜
        historyBox.setVisibility(View.GONE);
        hideView(R.id.box_hot_search);
        hideView(R.id.box_hot_tag);
        // 显示搜索结果
        searchResultBox.setVisibility(View.VISIBLE);
        if (currentFragment != null) {
            // The fragment decides whether to reload; each one skips a keyword it already has
            // results for.
            currentFragment.onKeywordChanged(keyword);
        }
    }

    private void fillHotTags() {
        FlexboxLayout box = (FlexboxLayout) findView(R.id.fl_hot_game_tag);
        // One view per tag, in reply order; each view carries its tag name for
        // HotTagClickListener.
        for (GameTagInfo t : hotTags) {
            box.addView(createHotTagView(t.tag_name));
        }
    }

    /**
     * Tab 标题
     */
    private List<String> buildTabTitles() {
        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.game));
        titleList.add(getString(R.string.topline));
        titleList.add(getString(R.string.circle));
        return titleList;
    }

    private void loadHistoryAndHotWords() {
        // 搜索历史
        history.addAll(AppPrefs.getInstance().getSearchHistory());
        // With no saved history the history area starts hidden; addHistory does not show it, and
        // SearchTextWatcher shows it once the box is emptied.
        if (history.size() > 0) {
            for (int i = 0, size = history.size(); i < size; i++) {
                historyFlex.addView(createHistoryView(history.get(i)));
            }
        } else {
            historyBox.setVisibility(View.GONE);
        }

        // 热门搜索
        HttpRequest request = getLoadingHelper();
        request.setPath("search/getGameHotTagsList");
        request.setRequestId(1068);
        request.setMethod(0);
        request.execute(this);
    }

    private void initSearchViews() {
        // 搜索框
        searchEdit = ((EditText) findView(R.id.edt_search));
        // 历史
        historyBox = findView(R.id.box_history);
        historyFlex = (FlexboxLayout) findView(R.id.fl_history);
        // 搜索结果盒子
        searchResultBox = findView(R.id.box_search_result);
        // 清除按钮
        clearButton = ((ImageView) setOnClick(R.id.iv_clear, this));
        // 热门搜索
        hotSearchView = ((RecyclerView) findView(R.id.rcv_hot_search));
        hotSearchView.setLayoutManager(new GridLayoutManager(this, 2));
        // 输入监听
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        // 监听搜索键
        searchEdit.setOnEditorActionListener(new SearchEditorListener(this));
        // 分类
        ViewPager pager = ((ViewPager) findView(R.id.viewpager));
        SmartTabLayout tabLayout = (SmartTabLayout) findView(R.id.smart_tab);
        fragments = new ArrayList<>();
        fragments.add(new GameSearchResultFragment());
        fragments.add(new TopLineSearchResultFragment());
        fragments.add(new CircleSearchResultFragment());
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(buildTabTitles());
        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);
        pager.addOnPageChangeListener(new SearchPageListener(this));
        // Keeping every page alive means a tab the user leaves keeps its keyword and items, so
        // returning with the same keyword does not refetch.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setCurrentItem(firstTab);
        // Assigned directly so doSearch has a target before the user changes pages.
        currentFragment = ((KeywordListener) fragments.get(firstTab));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                doSearch();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Emptying the box fires SearchTextWatcher, which hides the results and brings
                // back the history and hot areas.
                searchEdit.setText("");
                break;
            case R.id.tv_remove_history:
                history.clear();
                historyFlex.removeAllViews();
                AppPrefs.getInstance().setSearchHistory(null);
                historyBox.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        initStatusBarView(findView(R.id.status_bar));
        // Read before initSearchViews, which uses it to pick the starting page.
        firstTab = getIntent().getIntExtra("firstSearchTab", 0);
        initSearchViews();
        // 加载历史和热搜
        loadHistoryAndHotWords();
    }

    @Override
    protected void onDestroy() {
        // 保存历史记录
        AppPrefs.getInstance().setSearchHistory(history);
        super.onDestroy();
    }

    private void addHistory(String keyword) {
        // 已经存在
        int i = history.indexOf(keyword);
        // A repeat is moved rather than duplicated: its entry and its view are removed at the same
        // index before it is re-added at the front.
        if (i != -1) {
            history.remove(i);
            historyFlex.removeViewAt(i);
        }
        // 进头部
        history.addFirst(keyword);
        // 装不下了
        if (history.size() > 10) {
            // Trace: with ten entries and a new keyword, addFirst makes eleven, and this drops the
            // oldest entry and its view, leaving nine views; the new view added at 0 brings both
            // back to ten.
            history.removeLast();
            historyFlex.removeViewAt(historyFlex.getChildCount() - 1);
        }
        // 显示
        historyFlex.addView(createHistoryView(keyword), 0);
    }

    private TextView createHistoryView(String text) {
        TextView textView = new TextView(this);
        int paddingV = UiUtils.dp2px(8f);
        int paddingH = UiUtils.dp2px(10f);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left and bottom margins only, so entries that wrap in the flex box are spaced both side
        // by side and between rows.
        lp.setMargins(paddingH, 0, 0, paddingH);
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.bg_search_history);
        textView.setTextColor(Color.parseColor("#9b9b9b"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        textView.setLayoutParams(lp);
        // Each view gets its own listener, which reads the view's text when clicked.
        textView.setOnClickListener(new HistoryClickListener(this));
        return textView;
    }

    private TextView createHotTagView(String tag) {
        int padding = UiUtils.dp2px(10f);
        TextView tagView = new TextView(this);
        tagView.setText(tag);
        // HotTagClickListener reads this tag, not the displayed text.
        tagView.setTag(tag);
        tagView.setTextSize(12);
        tagView.setTextColor(Color.parseColor("#9b9b9b"));
        tagView.setBackgroundResource(R.drawable.bg_game_tag);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(padding, 0, 0, UiUtils.dp2px(13f));
        tagView.setPadding(padding, 2, padding, 2);
        tagView.setLayoutParams(lp);
        tagView.setOnClickListener(new HotTagClickListener(this));
        return tagView;
    }

    /**
     * The index becomes the firstSearchTab extra that onCreate reads into firstTab.
     */
    public static void start(int firstSearchTab) {
        Bundle args = new Bundle();
        args.putInt("firstSearchTab", firstSearchTab);
        AppUtils.startTopActivity(SearchActivity.class, args);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        if (requestId == 1068) {
            // 热门搜索词
            hotWords = response.parseList("data.hot_word", String.class);
            if (AppUtils.isNotEmpty(hotWords)) {
                HotWordAdapter hotWordAdapter = new HotWordAdapter();
                hotWordAdapter.setItems(hotWords);
                hotSearchView.setAdapter(hotWordAdapter);
                // A search may already be showing when this reply arrives; in that case the grid
                // is still filled but stays hidden until the box is emptied.
                if (!isSearchResultShown()) {
                    // 没显示正在进行搜索
                    showView(R.id.box_hot_search);
                }
            }
            // 游戏标签
            hotTags = response.parseList("data.hot_tags", GameTagInfo.class);
            if (AppUtils.isNotEmpty(hotTags)) {
                fillHotTags();
                if (!isSearchResultShown()) {
                    // 没显示正在进行搜索
                    showView(R.id.box_hot_tag);
                }
            }
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception error) {

    }

    /**
     * Hot word grid adapter; activity lets HotWordClickListener reach the search box and doSearch.
     */
    public class HotWordAdapter extends HeaderFooterAdapter<String> {
        final SearchActivity activity = SearchActivity.this;

        @Override
        public void bindItem(ViewHolder holder, String item, int position) {
            holder.bindView(R.id.tv_word, item);
            // The rank shown is position plus one, so the first word shows 1.
            TextView tvIndex = (TextView) holder.bindView(R.id.tv_index, String.valueOf(position + 1));
            // 背景色
            tvIndex.getBackground().setLevel(position);
            // 文字色
            if (position > 2) {
                // Positions 3 and up (rank 4 onward) get grey text, and positions 0 to 2 get white
                // over their level-selected background.
                tvIndex.setTextColor(Color.parseColor("#9b9b9b"));
            } else {
                tvIndex.setTextColor(Color.WHITE);
            }
            // The word is stored on the row for HotWordClickListener to read.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new HotWordClickListener(this));
        }

        @Override
        public int getItemLayout(int itemType) {
            return R.layout.item_hot_search;
        }
    }
}
