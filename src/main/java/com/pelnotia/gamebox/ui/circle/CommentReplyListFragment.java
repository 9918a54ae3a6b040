/*
 * Shows one comment's detail as a header above the paged list of its replies, reusing the parent
 * list's request and binding flow. createEmptyView inflates the header, binds its views and starts
 * the detail request (id 1110). onSuccess parses that response into commentInfo and fills the
 * header, while createRequest issues each page of replies (id 1109) keyed by the commentId that
 * onCreate reads from the arguments. Reply rows whose text is JSON get a clickable name span that
 * opens the replied-to user's home page. The getters return the loaded comment's fields, or 0 and
 * "" before it arrives.
 */
package com.pelnotia.gamebox.ui.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.GsonUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.ContentForReplySomeoneInfo;
import com.pelnotia.gamebox.bean.DynamicCommentInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

/**
 * <b>功能描述：</b>动态—评论—回复列表
 */
public class CommentReplyListFragment extends DynamicCommentListFragment {
    /**
     * Read from the arguments in onCreate, and -1 when that argument is absent; both requests send
     * it as review_id.
     */
    private int commentId;

    private VImageView headImage;
    private TextView userName;
    TextView likeCount;
    private TextView publishTime;
    private TextView contentText;

    /**
     * Stays null until request 1110 succeeds, and stays null if parsing fails; showCommentInfo and
     * every getter check for null first.
     */
    DynamicCommentInfo commentInfo;

    //获取回复详情
    private void loadCommentInfo() {
        HttpRequest request = getLoadingHelper();
        request.setPath("CirclePublish/getCommentInfo");
        // Id 1110 is what onSuccess and onFailure match to tell this response apart from reply
        // pages.
        request.setRequestId(1110);
        request.setMethod(0);
        request.addParam("publish_id", publishId);
        request.addParam("review_id", commentId);
        request.execute(this);
    }

    //显示评论信息
    private void showCommentInfo() {
        // Returns without touching the header when nothing was parsed, so the views keep their
        // inflated content.
        if (null == commentInfo) return;
        headImage.loadUrl(commentInfo.head_img);
        userName.setText(commentInfo.nickname);
        publishTime.setText(commentInfo.create_time);
        contentText.setText(commentInfo.review);

        likeCount.setText(StringUtils.formatCount(commentInfo.like_num));
        // An is_like of 1 picks the "on" icon; any other value shows the "off" icon.
        if (1 == commentInfo.is_like) {
            likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_on, 0, 0, 0);
        } else {
            likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_dynamic_like_off, 0, 0, 0);
        }

        // Click listeners are attached only here, so the avatar and like count do nothing until
        // the detail has loaded.
        headImage.setOnClickListener(new CommentReplyHomePageClickListener(this));
        likeCount.setOnClickListener(new CommentReplyLikeClickListener(this));
    }

    public int getContentId() {
        return null == commentInfo ? 0 : commentInfo.content_id;
    }

    public String getNickname() {
        return null == commentInfo ? "" : commentInfo.nickname;
    }

    public int getCommentId() {
        return null == commentInfo ? 0 : commentInfo.id;
    }

    public int getUserId() {
        return null == commentInfo ? 0 : commentInfo.user_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            commentId = getArguments().getInt("commentId", -1);
        }
    }

    /**
     * Both ids go into the arguments, but this class reads back only commentId.
     */
    public static CommentReplyListFragment newInstance(int commentId, int dynamicId) {
        Bundle args = new Bundle();
        args.putInt("dynamicId", dynamicId);
        args.putInt("commentId", commentId);
        CommentReplyListFragment fragment = new CommentReplyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        // attachToRoot is false, so the caller decides where the header view is added.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_detail_header, parent,
                false);
        headImage = rootView.findViewById(R.id.img_head);
        userName = rootView.findViewById(R.id.tv_user_name);
        likeCount = rootView.findViewById(R.id.tv_like_count);
        publishTime = rootView.findViewById(R.id.tv_publish_time);
        contentText = rootView.findViewById(R.id.tv_content);
        rootView.findViewById(R.id.tv_original_dynamic).setOnClickListener(new CommentReplyDynamicDetailClickListener(this));
        // The header fields must be bound before this call, because its success path calls
        // showCommentInfo, which writes into them.
        loadCommentInfo();
        return rootView;
    }

    //绑定评论内容
    @Override
    protected void bindContent(HeaderFooterAdapter.ViewHolder holder, DynamicCommentInfo bean) {
        TextView contentText = holder.findView(R.id.tv_content);//评论回复内容
        // Category 1 is plain text. Any other category stores JSON in text. If parsing yields
        // null, the TextView is cleared and the method returns.
        if (1 == bean.review_category) {//普通评论
            contentText.setText(bean.text);
        } else {
            ContentForReplySomeoneInfo replyInfo = GsonUtils.fromJson(bean.text, ContentForReplySomeoneInfo.class);
            if (null == replyInfo) {
                contentText.setText("");
                return;
            }
            // The formatted reply-to text containing the nickname comes first, and the reply
            // content is appended after it.
            String replyContent = getString(R.string.comment_reply_to_who, replyInfo.nickName) + replyInfo.content;
            SpannableString spStr = new SpannableString(replyContent);
            // The span starts at index 2 and ends at 3 plus the nickname length, end exclusive;
            // for example, nickName "Tom" makes indices 2 to 5 clickable.
            spStr.setSpan(new ReplyClickableSpan(replyInfo), 2, 3 + replyInfo.nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(spStr);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onSuccess(int id, HttpResponse response, okhttp3.Call callback) {
        // super runs first for every id, so the parent still handles reply pages; the header is
        // filled only for 1110.
        super.onSuccess(id, response, callback);
        if (1110 == id) {
            commentInfo = response.parseData(DynamicCommentInfo.class);
            showCommentInfo();
        }
    }

    @Override
    public void onFailure(int id, HttpResponse response, okhttp3.Call callback, Exception error) {
        if (1110 == id) {
            // When request 1110 fails with code 201, a CommentDetailActivity host is told to show
            // its content. A tip dialog with empty left text is then shown, and the parent's
            // failure handling is skipped. Every other id or code goes to super.
            if (201 == response.getCode()) {
                if (null != getActivity() && getActivity() instanceof CommentDetailActivity) {
                    ((CommentDetailActivity) getActivity()).showContent();
                }
                TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                builder.setTitle(R.string.tip);
                builder.setContent(R.string.tip_dynamic_comment_deleted);
                builder.setLeftText("");
                builder.setRightListener(new CommentReplyFinishClickListener(this));
                builder.show();
            } else
                super.onFailure(id, response, callback, error);
        } else
            super.onFailure(id, response, callback, error);
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        request.setPath("CirclePublish/getReplyList");
        request.setRequestId(1109);
        request.setMethod(0);
        request.addParam("review_id", commentId);
        request.addParam("page", page);
        request.execute(this);
        // Returns the same id it set on the request.
        return 1109;
    }

    @Override
    public void onHelperCreated(EmptyStateConfig helper) {

    }

    @Override
    public void onPageShown() {

    }

    private class ReplyClickableSpan extends ClickableSpan {
        private ContentForReplySomeoneInfo replyInfo;

        public ReplyClickableSpan(ContentForReplySomeoneInfo replyInfo) {
            this.replyInfo = replyInfo;
        }

        @Override
        public void onClick(View widget) {
            // The current user's id is turned into a string because uid is held as text. A match
            // opens the user's own home page; otherwise uid is parsed as an integer for the other
            // user's page.
            if (String.valueOf(UserManager.getUserId()).equals(replyInfo.uid)) {
                AppUtils.startTopActivity(MyCircleHomePageActivity.class);
            } else {
                HisCircleHomePageActivity.start(Integer.valueOf(replyInfo.uid),
                        replyInfo.nickName);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The default link styling is applied first, then the color is replaced and the
            // underline removed.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#ff833b"));
            ds.setUnderlineText(false);
        }
    }
}
