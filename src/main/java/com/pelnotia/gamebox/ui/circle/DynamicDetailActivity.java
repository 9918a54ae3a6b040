/*
 * Shows one circle post by id, loads its detail over HTTP, and lets the user like it, comment on
 * it, reply to a comment, open its red packet or jump to the poster's circle page. onCreate reads
 * the id, builds the header views and a two-tab pager of comment and like list fragments, then
 * requests the detail; every HTTP reply comes back through onSuccess or onFailure, told apart by
 * request id. The parsed detail feeds bindDetail and later local updates of the like and comment
 * counts. replyTarget and replyNickname decide whether sending posts a comment or a reply, and
 * changes are announced to other screens as CircleEvent codes on the event bus.
 */
package com.pelnotia.gamebox.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.CircleDynamicInfo;
import com.pelnotia.gamebox.bean.DynamicCommentInfo;
import com.pelnotia.gamebox.bean.RedPacketDetailInfo;
import com.pelnotia.gamebox.channel.MineralPowerManager;
import com.pelnotia.gamebox.event.CircleEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.RedPacketOpeningDialog;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.view.MultiImageView;
import com.pelnotia.gamebox.view.ViewProvider;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import ru.noties.scrollable.ScrollableLayout;

public class DynamicDetailActivity extends TitleActivity implements View.OnClickListener {

    private TextView userNameView;
    private TextView likeCountView;
    private VImageView headImage;
    private MultiImageView postImages;

    private ViewPager viewPager;
    private TextView commentTab;
    private TextView likeTab;

    /**
     * Pager pages and their tab labels; index 0 is comments and index 1 is likes, and commentTab
     * and likeTab rely on that order.
     */
    private List<Fragment> fragments = new ArrayList<>(2);
    private List<String> tabTitles = new ArrayList<>(2);

    EditText commentInput;
    CircleDynamicInfo detail;
    /**
     * Reply state: replyTarget is the comment being answered, set from a bus event, and
     * replyNickname is its author's name, used to strip the prefix from the input; both must be
     * set for submitComment to take the reply path.
     */
    DynamicCommentInfo replyTarget;
    String replyNickname;
    private View boxRoot;
    /**
     * Post id from the launch intent; -1 means none was given and blocks the detail request.
     */
    private int dynamicId;

    private void initDetailViews() {
        boxRoot = findView(R.id.box_root);
        headImage = setOnClick(R.id.img_head, this);
        userNameView = setOnClick(R.id.tv_user_name, this);
        likeCountView = setOnClick(R.id.tv_like_count, this);
        setOnClick(R.id.tv_comment_count, this);
        setOnClick(R.id.tv_send, this);
        commentInput = findView(R.id.ed_comment);
        postImages = findView(R.id.multiImgView);

        commentInput.setOnKeyListener(new MentionBackspaceKeyListener(this));

        viewPager = findView(R.id.viewpager);
        SmartTabLayout tabLayout = findView(R.id.smart_tab);
        // Both list fragments are created with dynamicId, so onCreate must read the id before
        // calling this method.
        fragments.add(DynamicCommentListFragment.newInstance(dynamicId));
        fragments.add(DynamicLikeListFragment.newInstance(dynamicId));
        // Titles start with a count of "0"; bindDetail and onSuccess replace them with real
        // counts.
        tabTitles.add(getString(R.string.circle_dynamic_comment_count, "0"));
        tabTitles.add(getString(R.string.circle_dynamic_like_count, "0"));

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // Tab views are fetched after setViewPager has created them; their positions match the
        // order of the fragments list.
        commentTab = (TextView) tabLayout.getTabAt(0);
        likeTab = (TextView) tabLayout.getTabAt(1);

        ScrollableLayout scrollableLayout = findView(R.id.scrollable_layout);
        // The scrollable header asks DynamicDetailScrollChecker, built around this activity,
        // whether the inner content can still scroll vertically.
        scrollableLayout.setCanScrollVerticallyDelegate(new DynamicDetailScrollChecker(this));
    }

    private void requestDetail() {
        // No request is made when no id was passed, so the screen keeps its initial views.
        if (-1 == dynamicId) {
            return;
        }
        HttpRequest helper = getLoadingHelper();
        helper.setPath("CirclePublish/getPublishDetail");
        // The request id is how onSuccess and onFailure tell this reply from the others.
        helper.setRequestId(1102);
        helper.addParam("publish_id", dynamicId);
        helper.setMethod(0);
        helper.execute(this);
    }

    /**
     * One request serves both like and unlike; onSuccess flips the local state from whatever
     * is_like was before the call.
     */
    private void requestLike() {
        if (detail == null) {
            return;
        }
        HttpRequest helper = getLoadingHelper();
        helper.setPath("CirclePublish/like");
        helper.setRequestId(1101);
        // Type 2 posts (the kind bindDetail shows with a red-packet image) are liked with
        // like_type 3, all others with 1; the post id is sent both as publish_id and as
        // content_id.
        helper.addParam("like_type", 2 == detail.post_type ? 3 : 1);
        helper.addParam("uid", detail.user_id);
        helper.addParam("publish_id", detail.id);
        helper.addParam("content_id", detail.id);
        helper.execute(this);
    }

    private void bindDetail() {
        if (null == detail) {
            return;
        }

        headImage.loadUrl(detail.head_img);
        userNameView.setText(detail.nickname);
        setViewData(R.id.tv_circle_name, detail.qz_nickname);
        setViewData(R.id.tv_publish_time, detail.create_time);
        TextView postContent = findView(R.id.tv_content);
        postContent.setText(detail.post_content);
        // An is_like of 1 shows the filled icon; any other value shows the off icon.
        if (1 == detail.is_like) {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_on, 0, 0, 0);
        } else {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_dynamic_like_off, 0, 0, 0);
        }
        // The image grid is shown only when the post has images, with an 11dp padding converted to
        // pixels.
        if (!AppUtils.isEmpty(detail.post_img)) {
            postImages.setVisibility(View.VISIBLE);
            postImages.setPxImagePadding(com.liaoinstan.springview.utils.DensityUtil.dp2px(11f));
            postImages.setList(detail.post_img);
        } else {
            postImages.setVisibility(View.GONE);
        }
        ImageView ivRedPacket = setOnClick(R.id.img_red_packet, this);
        // Type 2 posts swap the text for the red-packet image, whose click requests the packet
        // detail.
        if (2 == detail.post_type) {
            postContent.setVisibility(View.GONE);
            ivRedPacket.setVisibility(View.VISIBLE);
        } else {
            postContent.setVisibility(View.VISIBLE);
            ivRedPacket.setVisibility(View.GONE);
        }

        postImages.setOnItemClickListener(new ImageClickListener(this));

        // Replace the placeholder "0" tab titles with the formatted counts from the server.
        commentTab.setText(getString(R.string.circle_dynamic_comment_count, StringUtils.formatCount(detail.comment_num)));
        likeTab.setText(getString(R.string.circle_dynamic_like_count, StringUtils.formatCount(detail.like_num)));
    }

    /**
     * Sends a reply to replyTarget. The reply body is a JSON string with the target's uid,
     * nickname, the text and the comment id as pid, and the comment id is also sent as review_id
     * and review_pid. Callers must have a non-null replyTarget, which submitComment checks.
     */
    private void replyComment(String commentContent) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("uid", replyTarget.user_id);
            reply.put("nickName", replyTarget.nickname);
            reply.put("content", commentContent);
            reply.put("pid", replyTarget.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest helper = getLoadingHelper();
        helper.setPath("CirclePublish/reply");
        helper.setRequestId(1107);
        helper.addParam("review_id", replyTarget.id);
        helper.addParam("content_id", replyTarget.content_id);
        helper.addParam("uid", replyTarget.user_id);
        helper.addParam("review_pid", replyTarget.id);
        helper.addParam("reply_type", 2);
        helper.addParam("reply_content", reply.toString());
        helper.execute(this);
    }

    /**
     * Posts a top-level comment on the loaded post; does nothing until the detail has arrived,
     * because uid and post_type come from it.
     */
    private void sendComment(String commentContent) {
        if (null == detail) {
            return;
        }
        HttpRequest helper = getLoadingHelper();
        helper.setPath("CirclePublish/comment");
        helper.setRequestId(1106);
        helper.addParam("publish_id", dynamicId);
        helper.addParam("uid", detail.user_id);
        helper.addParam("post_type", detail.post_type);
        helper.addParam("comment_content", commentContent);
        helper.execute(this);
    }

    /**
     * Fetches red-packet detail only for a non-empty packet number; a parsed result opens
     * RedPacketOpeningDialog in onSuccess.
     */
    private void requestRedPacket(String red_packet_no) {
        if (!AppUtils.isEmpty(red_packet_no)) {
            HttpRequest helper = getLoadingHelper();
            helper.setPath("red_packet/detail");
            helper.setRequestId(1071);
            helper.addParam("no", red_packet_no);
            helper.execute(this);
        }
    }

    /**
     * The id travels under the "dynamicId" extra that onCreate and onNewIntent read.
     */
    public static void start(int dynamicId) {
        Bundle args = new Bundle();
        args.putInt("dynamicId", dynamicId);
        AppUtils.startTopActivity(DynamicDetailActivity.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dynamic_detail);
        titleBar.setTitle(R.string.circle_dynamic_detail);
        // The id must be read before initDetailViews, which hands it to both tab fragments;
        // registering on the bus lets handleCircleEvent receive reply requests.
        dynamicId = getIntent().getIntExtra("dynamicId", -1);
        EventBusUtils.register(this);
        initDetailViews();
        requestDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch.
        setIntent(intent);
        int id = intent.getIntExtra("dynamicId", -1);
        int old = dynamicId;
        // Reload only when both ids are valid and differ; relaunching with the same id or with
        // none leaves the page as is. The fragments were built with the old id, so event 4112
        // carries the new one to listeners such as DynamicLikeListFragment.
        if (-1 != old && -1 != id && id != old) {
            dynamicId = id;
            requestDetail();
            EventMessage event = new CircleEvent();
            event.setCode(4112);
            event.setData(dynamicId);
            event.post();
        }
    }

    @Override
    public void finish() {
        // Hide the keyboard bound to the comment box before the window goes away.
        UiUtils.hideSoftInput(commentInput);
        super.finish();
    }

    /**
     * Returns the view of the page the pager is showing: a ViewProvider fragment's scrollable
     * view, or else the fragment's root view.
     */
    final View currentTabView() {
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof ViewProvider) {
            return ((ViewProvider) fragment).getScrollableView();
        }
        return fragment.getView();
    }

    @Subscribe
    public void handleCircleEvent(CircleEvent event) {
        switch (event.code) {
            case 4109:
                // Only the instance at the top of ActivityStack reacts; any other registered
                // instance ignores the event.
                if (ActivityStack.getInstance().getTopActivity() != this) {
                    return;
                }
                // The event data is the comment to answer: the input is prefilled with the
                // dynamic_comment_to_who text for that nickname, the cursor is moved to the end
                // and the keyboard is shown. A null payload only sets replyTarget to null, which
                // sends the next submit down the plain comment path.
                replyTarget = (DynamicCommentInfo) event.getData();
                if (null != replyTarget) {
                    replyNickname = replyTarget.nickname;
                    commentInput.setText(Html.fromHtml(getString(R.string.dynamic_comment_to_who, replyNickname)));
                    commentInput.setSelection(commentInput.length());
                    UiUtils.showSoftInput(commentInput);
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_head:
            case R.id.tv_user_name:
                if (null == detail) {
                    return;
                }
                // 跳转到个人圈子首页
                int userId = UserManager.getUserId();
                if (userId == detail.user_id) {
                    AppUtils.startTopActivity(MyCircleHomePageActivity.class);
                } else {
                    // 跳转到发布动态用户的圈子首页
                    HisCircleHomePageActivity.startByUid(detail.user_id);
                }
                break;
            // 拆红包
            case R.id.img_red_packet:
                if (detail != null) {
                    requestRedPacket(detail.red_packet_no);
                }
                break;
            case R.id.tv_comment_count:
                // Tapping the comment count starts a fresh top-level comment by clearing the reply
                // state and the input.
                UiUtils.showSoftInput(commentInput);
                replyNickname = "";
                replyTarget = null;
                commentInput.setText("");
                break;
            case R.id.tv_like_count:
                requestLike();
                break;
            case R.id.tv_send:
                // When checkLoginOrRedirect returns true, the not-logged-in tip is shown and
                // nothing is sent.
                if (UserManager.checkLoginOrRedirect()) {
                    Toaster.showMessageRes(R.string.tip_unlogin);

                    return;
                }
                submitComment();
                break;
        }
    }

    private void submitComment() {
        // The trimmed text decides the path. With reply state set, the input is taken to start
        // with a prefix of 5 characters plus the nickname. For example, nickname "Ann" (3 chars)
        // and a 10-char input give commentLen 2 and send substring(8), the last 2 characters; an
        // input of 8 characters or fewer counts as empty.
        String comment = commentInput.getText().toString().trim();
        if (AppUtils.isNotEmpty(replyNickname) && null != replyTarget) {
            int commentLen = comment.length() - 5 - replyNickname.length();
            if (commentLen <= 0) {
                Toaster.showMessageRes(R.string.tip_comment_empty_err);
                return;
            }
            comment = comment.substring(5 + replyNickname.length());
            replyComment(comment);
        } else {
            // Without reply state, any non-empty trimmed text is sent as a comment.
            if (comment.length() == 0) {
                Toaster.showMessageRes(R.string.tip_comment_empty_err);
                return;
            }
            sendComment(comment);
        }
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        switch (requestId) {
            case 1102:
                // If parsing yields null, bindDetail returns without touching the views.
                detail = response.parseData(CircleDynamicInfo.class);
                bindDetail();
                break;
            case 1101:
                if (null == detail) {
                    return;
                }
                // The server reply is not read: the local state flips from its previous value, and
                // the icon, toast and count follow it. Only a new like is passed to
                // MineralPowerManager.
                if (1 == detail.is_like) {
                    detail.is_like = 0;
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_dynamic_like_off, 0, 0, 0);
                    Toaster.showMessageRes(R.string.circle_dynamic_unlike_success);
                    detail.like_num--;
                } else {
                    MineralPowerManager.getInstance().onSuccess(requestId, response, callback);
                    detail.is_like = 1;
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_on, 0, 0, 0);
                    Toaster.showMessageRes(R.string.circle_dynamic_like_success);
                    detail.like_num++;
                }
                // The like tab title is refreshed, then event 4107 tells listeners such as
                // DynamicLikeListFragment to reload.
                likeTab.setText(getString(R.string.circle_dynamic_like_count, StringUtils.formatCount(detail.like_num)));

                EventMessage event = new CircleEvent();
                event.setCode(4107);
                event.post();

                break;
            case 1106:
            case 1107:
                // A reply clears the reply state, while a new comment is instead forwarded to
                // MineralPowerManager; both then clear the input, hide the keyboard and post event
                // 4108.
                if (1107 == requestId) {
                    replyNickname = "";
                    replyTarget = null;
                } else {
                    MineralPowerManager.getInstance().onSuccess(requestId, response, callback);
                }
                Toaster.showMessageRes(R.string.send_success);
                commentInput.setText("");
                UiUtils.hideSoftInput(commentInput);

                EventMessage event1 = new CircleEvent();
                event1.setCode(4108);
                event1.post();

                // The comment count rises locally by one for each successful comment or reply.
                if (null != detail) {
                    detail.comment_num++;
                    commentTab.setText(getString(R.string.circle_dynamic_comment_count, StringUtils.formatCount(detail.comment_num)));
                }
                break;
            // 红包详情
            case 1071:
                RedPacketDetailInfo redPacketDetailInfo = response.parseData(RedPacketDetailInfo.class);
                // The dialog opens only when the packet detail parsed.
                if (null != redPacketDetailInfo) {
                    RedPacketOpeningDialog.newInstance(redPacketDetailInfo).showSelf();
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception e) {
        switch (requestId) {
            case 1102:
                // Response code 201 on the detail request hides the post and the comment bar,
                // shows the empty background and opens a tip dialog with blank left text whose
                // right button is handled by CloseClickListener; every other failure uses the base
                // handler.
                if (201 == response.getCode()) {
                    showView(R.id.bg_empty);
                    hideView(R.id.ll_comment);
                    hideView(R.id.scrollable_layout);

                    TipDialog.TipDialogBuilder customBuilder = TipDialog.newBuilder();
                    customBuilder.setTitle(R.string.tip);
                    customBuilder.setContent(R.string.tip_circle_dynamic_deleted);
                    customBuilder.setLeftText("");
                    customBuilder.setRightListener(new CloseClickListener(this));
                    customBuilder.show();
                } else {
                    super.onFailure(requestId, response, callback, e);
                }
                break;

            default:
                super.onFailure(requestId, response, callback, e);
                break;
        }
    }
}
