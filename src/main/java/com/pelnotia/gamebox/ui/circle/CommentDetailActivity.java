/*
 * Shows the reply list for one comment, with an input box to reply either to the comment or to a
 * particular person in it. commentId and publishId come from the bundle built in start. onCreate
 * reads them, and onNewIntent reads them again, rebuilding the list fragment only when one of them
 * changes. A CircleEvent with code 4109, received while this activity is on top, sets replyTarget
 * and replyToName and prefills the input with an addressed prefix. sendComment then strips that
 * prefix and posts a targeted reply; otherwise it posts a reply built from the fragment's ids.
 * Both paths use request id 1107. On success it clears the target, empties the input and posts a
 * CircleEvent with code 4108.
 */
package com.pelnotia.gamebox.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.DynamicCommentInfo;
import com.pelnotia.gamebox.event.CircleEvent;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的回复详情
 */

public class CommentDetailActivity extends TitleActivity {

    /**
     * Replaced each time showReplyFragment runs. sendFragmentReply reads the user id, nickname,
     * comment id and content id from it.
     */
    private CommentReplyListFragment replyFragment;

    EditText inputEdit;

    private int commentId;
    private int publishId;
    /**
     * Set together with replyTarget from a 4109 event and cleared together after a successful
     * reply. sendComment takes the targeted path only when both are present.
     */
    String replyToName;
    DynamicCommentInfo replyTarget;

    public static void start(int commentId, int publishId) {
        Bundle args = new Bundle();
        args.putInt("commentId", commentId);
        args.putInt("publishId", publishId);
        AppUtils.startTopActivity(CommentDetailActivity.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment_detail);
        // Registration lets handleCircleEvent receive CircleEvent posts.
        EventBusUtils.register(this);

        // Order matters: readIntentExtras must set commentId and publishId before
        // showReplyFragment builds the fragment from them.
        readIntentExtras();
        initViews();
        showReplyFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras.
        setIntent(intent);
        int newCommentId = intent.getIntExtra("commentId", -1);
        int newPublishId = intent.getIntExtra("publishId", -1);
        // Missing extras read as -1. The fragment is rebuilt only when either id differs, so
        // opening the same comment again keeps the current list.
        if (newPublishId != publishId || newCommentId != commentId) {
            publishId = newPublishId;
            commentId = newCommentId;
            showReplyFragment();
        }
    }

    private void readIntentExtras() {
        titleBar.setTitle(R.string.circle_dynamic_detail);
        commentId = getIntent().getIntExtra("commentId", -1);
        publishId = getIntent().getIntExtra("publishId", -1);
    }

    private void showReplyFragment() {
        replyFragment = CommentReplyListFragment.newInstance(commentId, publishId);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps out any earlier reply fragment in frag_content.
        ft.replace(R.id.frag_content, replyFragment);
        ft.commit();
    }

    private void initViews() {
        inputEdit = (EditText) findView(R.id.ed_comment);
        setOnClick(R.id.tv_send, new CommentDetailSendClickListener(this));
        // The backspace key listener is given this activity, so it can reach inputEdit and the
        // reply-target fields.
        inputEdit.setOnKeyListener(new CommentDetailBackspaceKeyListener(this));
    }

    @Override
    public void onSuccess(int requestId, HttpResponse resp, okhttp3.Call callback) {
        if (1107 == requestId) {
            // 回复成功后续动作
            replyToName = "";
            replyTarget = null;
            Toaster.showMessageRes(R.string.send_success);
            inputEdit.setText("");
            UiUtils.hideSoftInput(inputEdit);

            EventMessage eventMessage = new CircleEvent();
            eventMessage.setCode(4108);
            eventMessage.post();
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard tied to inputEdit on every call to finish.
        UiUtils.hideSoftInput(inputEdit);
        super.finish();
    }

    final void sendComment() {
        String content = inputEdit.getText().toString().trim();
        // The targeted path runs only after a 4109 event has set both replyToName and replyTarget.
        if (AppUtils.isNotEmpty(replyToName) && replyTarget != null) {
            // 回复评论中的特定人
            if (content.length() - 5 - replyToName.length() <= 0) {
                Toaster.showMessageRes(R.string.tip_comment_empty_err);
                return;
            }
            sendTargetReply(content.substring(replyToName.length() + 5));
        } else {
            // 回复评论
            if (content.length() == 0) {
                Toaster.showMessageRes(R.string.tip_comment_empty_err);
                return;
            }
            sendFragmentReply(content);
        }
    }

    private void sendTargetReply(String content) {
        // The reply body is sent as a JSON string in reply_content. A JSONException is only
        // printed, and the request is still sent with whatever fields were put.
        JSONObject arr = new JSONObject();
        try {
            arr.put("uid", replyTarget.user_id);
            arr.put("nickName", replyTarget.nickname);
            arr.put("content", content);
            arr.put("pid", replyTarget.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest request = getLoadingHelper();
        request.setPath("CirclePublish/reply");
        request.setRequestId(1107);
        // review_id is always this screen's comment. content_id, uid and review_pid come from the
        // chosen target instead.
        request.addParam("review_id", commentId);
        request.addParam("content_id", replyTarget.content_id);
        request.addParam("uid", replyTarget.user_id);
        request.addParam("review_pid", replyTarget.id);
        request.addParam("reply_type", 2);
        request.addParam("reply_content", arr.toString());
        request.execute(this);
    }

    private void sendFragmentReply(String content) {
        JSONObject arr = new JSONObject();
        try {
            // Builds the same body as sendTargetReply, but every addressee field comes from the
            // reply fragment's getters.
            arr.put("uid", replyFragment.getUserId());
            arr.put("nickName", replyFragment.getNickname());
            arr.put("content", content);
            arr.put("pid", replyFragment.getCommentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest request = getLoadingHelper();
        request.setPath("CirclePublish/reply");
        request.setRequestId(1107);
        request.addParam("review_id", commentId);
        request.addParam("content_id", replyFragment.getContentId());
        request.addParam("uid", replyFragment.getUserId());
        request.addParam("review_pid", replyFragment.getCommentId());
        request.addParam("reply_type", 2);
        request.addParam("reply_content", arr.toString());
        request.execute(this);
    }

    @Subscribe
    public void handleCircleEvent(CircleEvent eventInfo) {
        switch (eventInfo.code) {
            case 4109: // 回复评论中的别人
                ActivityStack stack = ActivityStack.getInstance();
                Activity activity = stack.getTopActivity();
                // Only the activity on top acts on the event, so other subscribed instances ignore
                // it.
                if (activity != this) return;

                replyTarget = (DynamicCommentInfo) eventInfo.getData();
                if (replyTarget != null) {
                    replyToName = replyTarget.nickname;
                    // The input is prefilled with the formatted addressed prefix, the cursor is
                    // moved to the end and the keyboard is shown. sendComment later strips this
                    // prefix by length.
                    inputEdit.setText(Html.fromHtml(getString(R.string.dynamic_comment_to_who, replyToName)));
                    inputEdit.setSelection(inputEdit.length());
                    UiUtils.showSoftInput(inputEdit);
                }
                break;
        }
    }

    public void showContent() {
        // Shows the empty background and hides both the input row and the fragment container.
        showView(R.id.bg_empty);
        // 去掉底部输入框
        hideView(R.id.ll_comment);
        hideView(R.id.frag_content);
    }
}
