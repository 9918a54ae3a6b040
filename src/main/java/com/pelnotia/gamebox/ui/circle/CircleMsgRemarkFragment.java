/*
 * Hosts two remark lists, received and sent, in child tabs above a shared reply bar. A CircleEvent
 * with code 4109 carrying a CircleMsgInfo is accepted only while CircleMsgActivity is on top. It
 * is stored as replyTarget, the input is prefilled with a reply prefix containing the nickname,
 * and the bar and keyboard are shown. Sending strips that prefix and posts request 1107 built from
 * the target. When that request succeeds, the target, name and input are cleared and the bar is
 * hidden again.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.common.FragmentTabAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.CircleMsgInfo;
import com.pelnotia.gamebox.event.CircleEvent;
import com.pelnotia.gamebox.view.smartTabLayout.SmartTabLayout;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 评价帖子消息
 */

public class CircleMsgRemarkFragment extends BaseFragment {
    LinearLayout remarkLayout;
    EditText commentInput;
    /**
     * Message being answered. It is null until a 4109 event arrives and becomes null again after a
     * successful send.
     */
    CircleMsgInfo replyTarget;
    /**
     * Nickname used in the prefix. Its length decides how much of the input is cut off before
     * sending.
     */
    String replyToName;

    private void sendReply(String content) {

        JSONObject replyContent = new JSONObject();
        // A failed put skips the remaining fields; the exception is only printed, and whatever was
        // added is still sent as reply_content.
        try {
            replyContent.put("uid", replyTarget.rpy_user_id);
            replyContent.put("nickName", replyTarget.rpy_nickname);
            replyContent.put("content", content);
            replyContent.put("pid", replyTarget.content_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest request = getLoadingHelper();
        request.setPath("CirclePublish/reply");
        request.setRequestId(1107);
        // review_id is content_id when msg_type is 2 and pid otherwise, while review_pid is always
        // content_id.
        request.addParam("review_id", 2 == replyTarget.msg_type ? replyTarget.content_id : replyTarget.pid);
        request.addParam("content_id", replyTarget.publish_id);
        request.addParam("uid", replyTarget.rpy_user_id);
        request.addParam("review_pid", replyTarget.content_id);
        request.addParam("reply_type", 2);
        request.addParam("reply_content", replyContent.toString());
        request.execute(this);
    }

    final void onSendClicked() {
        String str = commentInput.getText().toString().trim();
        // Nothing happens unless both a reply name and a reply target are set.
        if (AppUtils.isNotEmpty(replyToName) && null != replyTarget) {
            // the input starts with a reply prefix of the name plus 5 characters
            if (str.length() - 5 - replyToName.length() <= 0) {
                Toaster.showMessageRes(R.string.tip_comment_empty_err);
                return;
            }
            // Example: a 4-character name gives a 9-character prefix. A trimmed input of 12
            // characters passes because 12 - 5 - 4 = 3 > 0, and only its last 3 characters are
            // sent.
            sendReply(str.substring(replyToName.length() + 5));

        }
    }

    private void setupKeyListener() {

        commentInput.setOnKeyListener(new CircleMsgRemarkBackspaceKeyListener(this));
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard, which the reply bar may have opened, before the base teardown runs.
        UiUtils.hideSoftInput(commentInput);
        super.onDestroy();
    }

    @Subscribe
    public void handleCircleEvent(CircleEvent event) {
        if (event.code == 4109) {
            // The event is ignored unless CircleMsgActivity is the top activity.
            if (! (ActivityStack.getInstance().getTopActivity() instanceof CircleMsgActivity)) {
                return;
            }
            replyTarget = event.getData();
            if (replyTarget != null) {
                replyToName = replyTarget.rpy_nickname;
                commentInput.setText(Html.fromHtml(getString(R.string.dynamic_comment_to_who, replyToName)));
                // The cursor moves to the end so that typing follows the prefix.
                commentInput.setSelection(commentInput.length());
                remarkLayout.setVisibility(View.VISIBLE);
                UiUtils.showSoftInput(commentInput);
            }

        }

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Registering here is what lets handleCircleEvent receive 4109 events.
        EventBusUtils.register(this);
        remarkLayout = (LinearLayout) findView(R.id.ll_comment);
        commentInput = (EditText) findView(R.id.ed_comment);
        setOnClick(R.id.tv_send, new CircleMsgRemarkSubmitClickListener(this));
        setupKeyListener();
        ViewPager viewPager = (ViewPager) findView(R.id.viewpager);
        SmartTabLayout smartTabLayout = (SmartTabLayout) findView(R.id.smart_tab);
        List<String> titles = new ArrayList<>(2);
        List<Fragment> fragments = new ArrayList<>();
        // Type 2 is the received list and type 3 the sent list, matching the order of the tab
        // titles added below.
        fragments.add(CircleMsgRemarkListFragment.newInstance(2));
        fragments.add(CircleMsgRemarkListFragment.newInstance(3));
        titles.add(getString(R.string.rec_remark));
        titles.add(getString(R.string.sent_remark));
        // The child fragment manager is used because these pages are nested inside this fragment.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        smartTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onSuccess(int requestCode, HttpResponse response, okhttp3.Call callback) {
        // Only the reply request is handled here. The reset means the next 4109 event starts from
        // an empty bar.
        if (1107 == requestCode) {
            Toaster.showMessageRes(R.string.send_success);
            replyTarget = null;
            replyToName = "";
            commentInput.setText("");
            UiUtils.hideSoftInput(commentInput);
            remarkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_circle_msg_remark;
    }
}
