/*
 * Shows one game's reviews as a paged list and lets the user post a rated review. Each page is
 * requested in createRequest (request id 1057), parsed into GameCommentInfo items by requestData
 * and drawn by bindItem. A tap on send goes from onClick to sendComment (request id 1058), and on
 * success the input is cleared and the list reloads. The rating bar and input box are rebound by
 * bindCommentBox to whichever view holds them: the empty-state header, or the bottom
 * box_send_comment panel once the list is empty or complete. onTouch and canScroll let the
 * multi-line input scroll inside the outer ScrollableLayout.
 */
package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.GameCommentInfo;
import com.pelnotia.gamebox.channel.TimeFormatter;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.view.ControlScrollLayoutManager;
import com.pelnotia.gamebox.view.ViewProvider;

import java.util.List;

import ru.noties.scrollable.ScrollableLayout;

public class GameDetailCommentFragment extends SimpleListFragment<GameCommentInfo> implements View.OnClickListener, View.OnTouchListener, ViewProvider {
    // 游戏ID
    private int gameId;
    /**
     * Formats each review's create_time in bindItem; it is created in onCreate only after gameId
     * is read from the arguments.
     */
    private TimeFormatter timeFormatter;
    // 评论输入框
    EditText commentEdit;
    /**
     * Outer scrolling container passed in through setScrollableLayout; onTouch switches its
     * self-update scrolling on and off, so it must be set before the input is touched.
     */
    ScrollableLayout scrollableLayout;
    /**
     * Kept from createLayoutManager, which builds it on the helper's RecyclerView.
     */
    ControlScrollLayoutManager layoutManager;

    // 评论加载头View
    private View commentHeader;
    // 评论列表
    private RecyclerView recyclerView;
    /**
     * Repointed by every bindCommentBox call, so sendComment reads the rating from whichever
     * comment box was bound last.
     */
    private RatingBar ratingBar;

    /**
     * The "gameId" key must match the one onCreate() reads back. Without it the id is never restored.
     */
    public static GameDetailCommentFragment newInstance(int gameId) {
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        GameDetailCommentFragment fragment = new GameDetailCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the bound input and rating, rejects an empty comment with a tip, and otherwise posts
     * both with gameId under request id 1058, which onSuccess and onFailure use to tell it apart
     * from page loads.
     */
    private void sendComment() {
        String comment = commentEdit.getText().toString();
        // The cast drops fractional stars: a rating of 4.5 is sent as 4.
        int rating = (int) ratingBar.getRating();
        if (AppUtils.isEmpty(comment)) {
            Toaster.showMessageRes(R.string.tip_comment_empty_err);
            return;
        }
        HttpRequest request = getLoadingHelper();
        request.setPath("game/review_game");
        request.setRequestId(1058);
        request.setLoadingView(getLoadingView());
        request.addParam("game_id", gameId);
        request.addParam("rating", rating);
        request.addParam("comment", comment);
        request.execute(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the method returns here, leaving gameId at 0 and timeFormatter unset.
        if (getArguments() == null) return;
        gameId = getArguments().getInt("gameId");
        timeFormatter = new TimeFormatter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // When checkLoginOrRedirect returns true, only the not-logged-in tip is shown and
                // no comment is sent.
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);
                    return;
                }
                sendComment();
                break;
        }
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        // The empty view doubles as the comment header; it is kept so hideLoading can bind the
        // input box inside it.
        commentHeader = LayoutInflater.from(getContext()).inflate(R.layout.item_game_comment_header, parent, false);
        return commentHeader;
    }

    @Override
    public void showNoMore() {
        // Once the last page is reached, the bottom send box is shown and bound, so later sends
        // read its rating and text.
        View view = findView(R.id.box_send_comment);
        view.setVisibility(View.VISIBLE);
        bindCommentBox(view);
        super.showNoMore();
    }

    @Override
    protected void showEmptyState() {
        // An empty list also shows and binds the bottom send box before the base class shows its
        // empty state.
        View view = findView(R.id.box_send_comment);
        view.setVisibility(View.VISIBLE);
        bindCommentBox(view);
        super.showEmptyState();
    }

    @Override
    protected void hideLoading() {
        // While loading is hidden, the header's box becomes the bound one and the bottom panel is
        // hidden, so only one input is in use.
        if (commentHeader != null) {
            bindCommentBox(commentHeader);
        }
        hideView(R.id.box_send_comment);
        super.hideLoading();
    }

    @Override
    protected List<GameCommentInfo> requestData(int state, HttpResponse response, okhttp3.Call call) {
        // Each response's data list is parsed into GameCommentInfo items for the current page.
        return response.parseDataList(GameCommentInfo.class);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onPageLeft() {
        UiUtils.hideSoftInput(commentEdit);
    }

    /**
     * Root must contain tv_send, rb_comment_score and edt_comment; their listeners are set again
     * and the ratingBar and commentEdit fields are replaced by these views.
     */
    public void bindCommentBox(View root) {
        root.findViewById(R.id.tv_send).setOnClickListener(this);
        ratingBar = (RatingBar) root.findViewById(R.id.rb_comment_score);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

        commentEdit = (EditText) root.findViewById(R.id.edt_comment);
        commentEdit.setOnTouchListener(this);
        commentEdit.setOnFocusChangeListener(new CommentFocusListener(this));
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        layoutManager = new ControlScrollLayoutManager(getContext(), helper.getRecyclerView());
        return layoutManager;
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        request.setPath("game/get_review");
        request.setRequestId(1057);
        request.setMethod(0);
        request.addParam("game_id", gameId);
        // The page number goes out as parameter "p"; whatever execute returns becomes
        // createRequest's result.
        request.addParam("p", page);
        return request.execute(this);
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, final GameCommentInfo item, int position) {
        holder.bindView(R.id.iv_head, item.head_img);
        holder.bindView(R.id.tv_name, item.nickname);
        holder.bindView(R.id.tv_text, item.text);
        // create_time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // so 1700000000 becomes 1700000000000 without int overflow.
        holder.bindView(R.id.tv_time, timeFormatter.formatTime(item.create_time * 1000L, true));

        ((RatingBar) holder.findView(R.id.rb_comment_score)).setRating(item.rating);

        TextView tvLike = (TextView) holder.findView(R.id.tv_like);
        tvLike.setText(String.valueOf(item.rated_count));
        // rated_by equal to 1 picks the liked icon, drawn at the end side of the count.
        int drawableId = item.rated_by == 1 ? R.drawable.ic_like_on : R.drawable.ic_like_off;
        tvLike.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableId, 0);
        // The item rides on the view's tag so the like and report listeners can tell which review
        // was tapped.
        tvLike.setTag(item);
        tvLike.setOnClickListener(new LikeClickListener(this));

        TextView tvReport = (TextView) holder.findView(R.id.tv_report);
        tvReport.setTag(item);
        tvReport.setOnClickListener(new ReportClickListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the input has text to scroll, the outer layout's self-updating scroll and the
        // parent's touch interception are turned off so drags move the text; ACTION_UP turns both
        // back on. Returning false lets the EditText still handle every event itself.
        if (canScroll(commentEdit)) {
            scrollableLayout.setSelfUpdateScroll(true);
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    scrollableLayout.setSelfUpdateScroll(false);
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

    /**
     * Scroll range is the text layout height and the visible extent is the view height minus
     * compound padding. Example: layout 500, view 220, padding 10 and 10 gives extent 200 and
     * difference 300, so scrollY 0 passes because 0 < 299. Text shorter than the box gives a zero
     * or negative difference and returns false.
     */
    private boolean canScroll(EditText edittext) {
        int scrollY = edittext.getScrollY();
        int scrollRange = edittext.getLayout().getHeight();
        int scrollExtent = edittext.getHeight() -
                edittext.getCompoundPaddingTop() - edittext.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) return false;
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call call, Exception e) {
        switch (requestId) {
            // A failed send only shows the network error; every other request id goes to the
            // list's own failure handling.
            case 1058:
                response.showNetworkError();
                break;
            default:
                super.onFailure(requestId, response, call, e);
        }
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call call) {
        switch (requestId) {
            // After a successful send the input is emptied, the keyboard hidden and the list
            // reloaded so the new review appears.
            case 1058:
                Toaster.showMessageRes(R.string.send_success);
                commentEdit.setText("");
                UiUtils.hideSoftInput(commentEdit);
                onRefresh();
                break;
            default:
                super.onSuccess(requestId, response, call);
        }
    }

    @Override
    public void onHelperCreated(EmptyStateConfig esh) {
        super.onHelperCreated(esh);
        // Pull-to-refresh is turned off; the RecyclerView is kept for getScrollableView.
        esh.setRefreshEnabled(false);
        esh.setEmptyText(R.string.tip_empty_comment);
        recyclerView = esh.getRecyclerView();
    }

    public void setScrollableLayout(ScrollableLayout scrollableLayout) {
        this.scrollableLayout = scrollableLayout;
        // Each call adds a new CommentScrollListener to the layout passed in.
        this.scrollableLayout.addOnScrollChangedListener(new CommentScrollListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_game_comment;
    }

    @Override
    protected int getItemLayout(int type) {
        return R.layout.item_game_comment;
    }
}
