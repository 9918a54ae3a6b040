/*
 * Shows an article with its cover, web content and the game it promotes. onCreate embeds a
 * WebViewFragment, then requests the article using the id extra. The reply supplies the cover
 * image, the URL loaded into the fragment, and the game bound to the header and download button.
 * Page titles reported by the fragment are copied into titleView. Scroll changes of the content
 * box go to an ArticleScrollListener built with this activity.
 */
package com.pelnotia.gamebox.ui.common;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.ArticleInfo;
import com.pelnotia.gamebox.bean.GameInfo;
import com.pelnotia.gamebox.view.DownloadButton;
import com.pelnotia.gamebox.view.ScrollViewEx;

/**
 * 描述：文章详情，包含webview
 */

public class ArticleDetailActivity extends BaseActivity implements WebViewFragment.TitleListener {
    private WebViewFragment webViewFragment;
    private GameInfo gameInfo;

    View titleBgView;
    TextView titleView;

    /**
     * Initialised to the screen width in initViews.
     */
    float titleBgOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_article_detail);
        View v = findView(R.id.status_bar);
        initStatusBarView(v);

        initViews();

        requestArticle();
    }

    private void requestArticle() {
        int id = getIntent().getIntExtra("id", -1);
        // Ids of 0 or less, including the -1 default for a missing extra, count as bad input and
        // close the screen.
        if (id <= 0) {
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
            return;
        }
        HttpRequest request = getLoadingHelper();
        request.setPath("article/show_game_article");
        request.setRequestId(1031);
        request.setLoadingView(showLoading());
        request.addParam("id", id);
        request.execute(this);
    }

    @Override
    public void onSuccess(int taskId, HttpResponse resp, okhttp3.Call callback) {
        if (taskId == 1031) {
            ArticleInfo info = resp.parseData(ArticleInfo.class);
            // A reply that does not parse leaves the page empty and the screen open.
            if (info == null) return;

            setViewData(R.id.iv_cover, info.cover);
            webViewFragment.loadUrl(info.url);
            gameInfo = info.game_info;
            // The game block is required: bindGameInfo closes the screen when the article has no
            // game_info.
            bindGameInfo();
        }
    }

    private void bindGameInfo() {
        if (gameInfo == null) {
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
            return;
        }

        setViewData(R.id.iv_icon, gameInfo.icon);
        setViewData(R.id.tv_game_name, gameInfo.game_name);
        setViewData(R.id.tv_scores, String.valueOf(gameInfo.game_score));

        DownloadButton downloadButton = findView(R.id.dbtn_download);
        downloadButton.bindGameInfo(gameInfo);
    }

    @Override
    public void onTitleReceived(String title) {
        // Ignores titles that arrive while titleView has not been looked up yet.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void initViews() {
        webViewFragment = new WebViewFragment();
        webViewFragment.setTitleListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.box_web, webViewFragment);
        // Committed immediately so the fragment exists before the article reply calls loadUrl on
        // it.
        transaction.commitNowAllowingStateLoss();

        titleBgView = findView(R.id.title_bg);
        titleView = findView(R.id.tv_title);

        ScrollViewEx boxContent = findView(R.id.box_content);

        titleBgOffset = UiUtils.screenWidth;
        boxContent.setOnScollChangedListener(new ArticleScrollListener(this));
    }

    @SuppressWarnings("unused")
    public void onClick(View v) {
        onBackPressed();
    }
}
