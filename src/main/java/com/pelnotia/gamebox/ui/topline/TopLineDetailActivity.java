/*
 * Web page for one headline that adds a share button and reports the article as read after ten
 * seconds of total time on screen. The read timer counts down across pauses: onResume posts
 * ArticleReadReporter with the remaining delay, and onPause cancels the post and subtracts the
 * time the page was shown. The share details and the article id are read from intent extras in
 * onCreate; the static start methods put these values into the bundle they pass on.
 */
package com.pelnotia.gamebox.ui.topline;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.common.ShareFragment;
import com.pelnotia.gamebox.ui.common.WebViewActivity;

/**
 * 新闻页
 */
public class TopLineDetailActivity extends WebViewActivity {
    private ShareFragment shareFragment;  //分享
    private String shareUrl, articleContent, articleTitle, imageUrl;
    /**
     * Package-private so that ArticleReadReporter and TopLineShareListener can read it. It is -1
     * when no articleId extra is present.
     */
    int articleId;

    private Handler handler = new Handler();
    /**
     * Milliseconds of viewing still needed before the read report. It is set to -1 once used up,
     * so onResume posts nothing more.
     */
    private long remainingDelay = 10000;
    private long resumeTime;

    @Override
    public void initStatusBarView(View statusBarView) {

    }

    @Override
    public void onClick(View v) {
        // The iv_close view serves as the share button, and onCreate replaces its icon. Clicks on
        // other views go to the base class.
        switch (v.getId()) {
            case R.id.iv_close:
                initFragment();
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ImageView) findView(R.id.iv_close)).setImageResource(R.drawable.ic_share_orange);
        invisibleView(R.id.tv_title);
        hideView(R.id.iv_refresh);
        shareUrl = getIntent().getStringExtra("shareUrl");
        articleTitle = getIntent().getStringExtra("title");
        articleContent = getIntent().getStringExtra("content");
        imageUrl = getIntent().getStringExtra("imgUrl");
        articleId = getIntent().getIntExtra("articleId", -1);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        long now = System.currentTimeMillis();
        // Example: resumed with 10000 left and paused after 4000 ms, 6000 remains for the next
        // resume. If 10000 ms or more have passed, the delay has elapsed and -1 stops any further
        // post.
        if (now - resumeTime < remainingDelay) {
            remainingDelay = remainingDelay - (now - resumeTime);
        } else {
            remainingDelay = -1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any earlier post so that at most one report is pending.
        handler.removeCallbacksAndMessages(null);
        if (remainingDelay > 0) {
            resumeTime = System.currentTimeMillis();
            postReadReport(remainingDelay);
        }
    }

    /**
     * Builds the share panel lazily on the first click and reuses it after that. Nothing is shown
     * when no share URL was passed.
     */
    public void initFragment() {
        if (AppUtils.isNotEmpty(shareUrl)) {
            if (shareFragment == null) {
                ShareFragment.ShareBuilder builder = ShareFragment.builder();
                builder.setShareType(4);
                builder.setUrl(shareUrl);
                builder.setTitle(articleTitle);
                builder.setText(articleContent);
                builder.setImageUrl(imageUrl);
                shareFragment = builder.build();
                shareFragment.setCallback(new TopLineShareListener(this));
            }
            shareFragment.showSelf();
        }
    }

    public static void startWithArticle(String url, String shareUrl, int articleId, String topicTitle, String content, String imageUrl) {
        if (AppUtils.isEmpty(url)) {
            return;
        }

        String realUrl = url.startsWith("http") ? url : "http://" + url;
        Bundle args = new Bundle();
        // Both URLs get the article id appended as a query, so id 42 adds "?articleId=42".
        args.putString("shareUrl", shareUrl + "?articleId=" + articleId);
        args.putString("url", realUrl + "?articleId=" + articleId);
        args.putString("title", topicTitle);
        args.putString("content", content);
        args.putString("imgUrl", imageUrl);
        args.putInt("articleId", articleId);
        AppUtils.startTopActivity(TopLineDetailActivity.class, args);
    }

    /**
     * Same as startWithArticle, but with no article id and no query added to either URL.
     */
    public static void start(String url, String shareUrl, String topicTitle, String content, String imageUrl) {
        if (AppUtils.isEmpty(url)) {
            return;
        }
        String realUrl = url.startsWith("http") ? url : "http://" + url;
        Bundle args = new Bundle();
        args.putString("shareUrl", shareUrl);
        args.putString("url", realUrl);
        args.putString("title", topicTitle);
        args.putString("content", content);
        args.putString("imgUrl", imageUrl);
        AppUtils.startTopActivity(TopLineDetailActivity.class, args);
    }

    private void postReadReport(long delay) {
        handler.postDelayed(new ArticleReadReporter(this), delay);
    }

}
