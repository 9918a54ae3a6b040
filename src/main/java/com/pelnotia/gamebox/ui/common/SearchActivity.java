/*
 * Runs a game search by keyword and keeps a search history capped at ten, newest first, with one
 * tag view per entry. onCreate builds the views and then fills historyList and historyFlow from
 * AppPrefs. search() trims the input, records it through addHistory, hides the history box and
 * sends the Game/get_game_lists_by_name request with this activity as callback. onSuccess and
 * onFailure then switch listHelper between content and empty. Clearing the input shows the history
 * again, and onDestroy writes historyList back to AppPrefs.
 */
package com.pelnotia.gamebox.ui.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.GameInfo;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.ui.game.GameDetailActivity;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * Search screen: history tags show while the input is empty, results after a search, and history
 * is saved back to AppPrefs in onDestroy.
 */
public class SearchActivity extends BaseActivity implements HeaderFooterAdapter.OnItemClickListener {

    private EditText searchInput;
    private View historyBox;
    private FlexboxLayout historyFlow;
    /**
     * Entry i always matches child i of historyFlow, because every add, move or removal is applied
     * to both at the same index; addHistory drops the oldest entry when an insert takes the size
     * past 10.
     */
    private LinkedList<String> historyList = new LinkedList<>();

    /**
     * Switches the result area between its loading, empty, content and hidden states.
     */
    private EmptyStateConfig listHelper;
    private SearchResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        initStatusBarView(findView(R.id.status_bar));
        // initViews must run first, because loadHistory adds tags to historyFlow and may hide
        // historyBox.
        initViews();
        loadHistory();
    }

    private void initViews() {
        searchInput = (EditText) findView(R.id.edt_search);
        historyBox = findView(R.id.box_history);
        historyFlow = (FlexboxLayout) findView(R.id.fl_history);

        // 初始化列表
        listHelper = new EmptyStateConfig(findView(R.id.simple_rcv_root));
        listHelper.setEmptyIcon(R.drawable.ic_search_empty);
        listHelper.setEmptyText(R.string.tip_search_empty);
        listHelper.setLayoutManager(new LinearLayoutManager(this));

        resultAdapter = new SearchResultAdapter();
        resultAdapter.setOnItemClickListener(this);
        listHelper.setAdapter(resultAdapter);

        // 监听输入框变化
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty input brings the history back and hides the results; typing text
                // does not hide the history, search() does that.
                if (s.length() == 0) {
                    historyBox.setVisibility(View.VISIBLE);
                    listHelper.hideAll();
                }
            }
        });
        // 监听输入法搜索按钮
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search; returning false leaves the action
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
    }

    private void loadHistory() {
        // 加载历史记录
        historyList.addAll(AppPrefs.getInstance().getSearchHistory());
        int size = historyList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                historyFlow.addView(createHistoryTag(historyList.get(i)));
            }
        } else {
            // With no stored history, the whole history box stays hidden until a search adds an
            // entry.
            historyBox.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tag for a keyword; tapping it puts the keyword in the input and runs search(),
     * which moves that keyword to the front of the history.
     */
    private TextView createHistoryTag(String keyword) {
        TextView textView = new TextView(this);
        int pv = UiUtils.dp2px(8);
        int ph = UiUtils.dp2px(10);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tags get a 10dp margin on the left and bottom only, with 10dp horizontal and 8dp
        // vertical padding.
        layoutParams.setMargins(ph, 0, 0, ph);

        textView.setText(keyword);
        textView.setBackgroundResource(R.drawable.bg_search_history);
        textView.setTextColor(Color.parseColor("#9b9b9b"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setPadding(ph, pv, ph, pv);
        textView.setLayoutParams(layoutParams);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tagView = (TextView) v;
                searchInput.setText(tagView.getText());
                // Puts the cursor after the inserted keyword.
                searchInput.setSelection(searchInput.length());
                search();
            }
        });
        return textView;
    }

    private void addHistory(String keyword) {
        // 历史纪录是否已存在
        int index = historyList.indexOf(keyword);
        if (index != -1) {
            // 记录已存在，将已存在的历史记录移到前面
            historyList.remove(index);
            historyFlow.removeViewAt(index);
        }

        // 插入到LinkedList头部(作为最新历史记录)
        historyList.addFirst(keyword);

        // 检查记录数是否大于 10
        if (historyList.size() > 10) {
            // 移除最后的旧记录
            historyList.removeLast();
            historyFlow.removeViewAt(historyFlow.getChildCount() - 1);
        }

        // 将新纪录插入到 FlexboxLayout 头部
        historyFlow.addView(createHistoryTag(keyword), 0);
    }

    // 点击事件处理
    public void onClick(View v) {
        // Handles the back, search and clear-history views by id; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                search();
                break;
            case R.id.iv_remove_history:
                historyList.clear();
                historyFlow.removeAllViews();
                // Clearing stores null right away; onDestroy later saves the then-empty list.
                AppPrefs.getInstance().setSearchHistory(null);
                historyBox.setVisibility(View.GONE);
                break;

        }
    }

    private void search() {
        // Input that is empty after trimming returns here, leaving the history and the list
        // untouched.
        String keyword = searchInput.getText().toString().trim();
        if (AppUtils.isEmpty(keyword)) {
            return;
        }

        // The keyword is recorded before the request is sent, so it stays in the history even if
        // the search fails.
        addHistory(keyword);
        UiUtils.hideSoftInput(searchInput);
        historyBox.setVisibility(View.GONE);
        listHelper.showLoading();

        // Only the first page is requested, with the keyword as "name" and a fixed version of 1.
        getLoadingHelper().setPath("Game/get_game_lists_by_name")
                .setRequestId(1016)
                .addParam("name", keyword)
                .addParam("version", 1)
                .addParam("p", 1)
                .execute(this);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy and saves whatever the list holds at that point, including
        // entries added this session.
        AppPrefs.getInstance().setSearchHistory(historyList);
        super.onDestroy();
    }

    @Override
    public void onSuccess(int what, HttpResponse response, Call call) {
        // The what argument is not checked; results replace the adapter's items, and a list that
        // is not non-empty shows the empty icon and text set in initViews.
        List<GameInfo> list = response.parseDataList(GameInfo.class);
        if (AppUtils.isNotEmpty(list)) {
            resultAdapter.setItems(list);
            resultAdapter.notifyDataSetChanged();
            listHelper.showContent();
        } else {
            listHelper.showEmpty();
        }
    }

    @Override
    public void onFailure(int what, HttpResponse response, Call call, Exception e) {
        // Any failure shows the same empty state as a search with no results.
        listHelper.showEmpty();
    }


    public class SearchResultAdapter extends HeaderFooterAdapter<GameInfo> {
        @Override
        public void bindItem(ViewHolder holder, GameInfo item, int position) {
            holder.bindView(R.id.iv_icon, item.icon);
            holder.bindView(R.id.tv_name, item.game_name);
            holder.bindView(R.id.tv_scores, String.valueOf(item.game_score));
            // Search results hide the open button that the shared item layout contains.
            holder.findView(R.id.btn_open).setVisibility(View.GONE);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.item_game;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Opens the detail screen for the game at the clicked data position.
        GameInfo info = resultAdapter.getItem(position);
        GameDetailActivity.start(info.id);
    }
}
