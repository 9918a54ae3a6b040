/*
 * Pages through circle comment messages and draws each one as a list row. The msgType given to
 * newInstance is read back in onCreate and sent as the msg_type request parameter. In bindItem it
 * also decides whether the reply button shows and whose nickname the quoted echo uses. Each row's
 * rpy_content is either plain text or JSON read into ContentForReplySomeoneInfo, chosen by the
 * item's rpy_type. Tapping a row opens the dynamic detail or the comment detail screen, chosen by
 * the item's own msg_type.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.GsonUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.CircleMsgInfo;
import com.pelnotia.gamebox.bean.ContentForReplySomeoneInfo;
import com.pelnotia.gamebox.login.UserManager;

import java.util.List;

/**
 * 圈子评论消息
 */
public class CircleMsgRemarkListFragment extends SimpleListFragment<CircleMsgInfo> {

    /**
     * Stays 2 when the fragment has no arguments; otherwise onCreate overwrites it from the
     * "msgType" argument.
     */
    private int msgType = 2;

    /**
     * Stores msgType in the arguments bundle so onCreate can read it back, including after the
     * fragment is recreated.
     */
    public static CircleMsgRemarkListFragment newInstance(int msgType) {
        Bundle args = new Bundle();
        args.putInt("msgType", msgType);

        CircleMsgRemarkListFragment fragment = new CircleMsgRemarkListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<CircleMsgInfo> requestData(int requestId, HttpResponse resp, okhttp3.Call callback) {
        // The base list fragment calls this with each page response, and every entry of the data
        // list becomes one CircleMsgInfo.
        return resp.parseDataList(CircleMsgInfo.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msgType = getArguments().getInt("msgType");
        }
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_circle_msg_remark;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The null check skips taps at positions with no item.
        CircleMsgInfo info = adapter.getItem(position);
        if (info != null) {
            // Routing uses the item's msg_type, not the fragment's msgType. A value of 2 opens the
            // dynamic by publish_id, and any other value opens the comment thread for pid within
            // publish_id.
            if (2 == info.msg_type) {
                DynamicDetailActivity.start(info.publish_id);
            } else {
                CommentDetailActivity.start(info.pid, info.publish_id);
            }
        }
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CircleMsgInfo info, int position) {
        // 用户头像
        holder.bindView(R.id.iv_icon, info.rpy_head_img);
        // 用户名
        holder.bindView(R.id.tv_name, info.rpy_nickname);
        // 时间
        holder.bindView(R.id.tv_time, info.create_time);

        TextView re_remark = (TextView) holder.findView(R.id.tv_re_remark);

        // 回复内容
        ContentForReplySomeoneInfo someoneInfo = null;
        // When rpy_type is 1, rpy_content is shown as is. Any other value treats rpy_content as
        // JSON and shows only its content field.
        if (1 == info.rpy_type) {
            holder.bindView(R.id.tv_remark, info.rpy_content);
        } else {
            someoneInfo = GsonUtils.fromJson(info.rpy_content, ContentForReplySomeoneInfo.class);
            // If parsing fails, the remark is cleared and the echo, reply button and post preview
            // below are still bound.
            holder.bindView(R.id.tv_remark, someoneInfo != null ? someoneInfo.content : "");
        }

        // 回复回显
        if (2 == info.msg_type) {
            // Rows whose item msg_type is 2 show no quoted echo at all.
            re_remark.setVisibility(View.GONE);
        } else {
            re_remark.setVisibility(View.VISIBLE);
            // Rows are recycled, so the text is cleared first. If parsing fails below, no text
            // from a previous row is left showing.
            re_remark.setText("");

            // This is null here when rpy_type was 1 or parsing failed, so rpy_content is parsed
            // now to get nickName.
            if (someoneInfo == null) {
                someoneInfo = GsonUtils.fromJson(info.rpy_content, ContentForReplySomeoneInfo.class);
            }

            if (someoneInfo != null) {
                // When review_category is 2, review is itself JSON and only its content is quoted;
                // otherwise review is quoted as raw text. The name slot holds the current user's
                // nickname when the fragment's msgType is 2, else the nickName parsed from
                // rpy_content. Html.fromHtml renders any markup in the formatted string.
                if (2 == info.review_category) {
                    ContentForReplySomeoneInfo replyInfo = GsonUtils.fromJson(info.review, ContentForReplySomeoneInfo.class);
                    if (replyInfo != null) {
                        String re_content = ResUtils.getFormattedString(R.string.re_x_remark_text,
                                (2 == msgType) ? UserManager.getCurrentUser().nickname : someoneInfo.nickName, replyInfo.content);
                        re_remark.setText(Html.fromHtml(re_content));
                    }
                } else {
                    String re_content = ResUtils.getFormattedString(R.string.re_x_remark_text,
                            (2 == msgType) ? UserManager.getCurrentUser().nickname : someoneInfo.nickName, info.review);
                    re_remark.setText(Html.fromHtml(re_content));
                }
            }
        }

        // 回复按钮
        TextView tvReply = (TextView) holder.findView(R.id.tv_reply);
        // Only msgType 2 shows the button. The tag and listener are still set on every row, so the
        // listener can read the bound CircleMsgInfo from the tag.
        tvReply.setVisibility(msgType == 2 ? View.VISIBLE : View.GONE);
        tvReply.setTag(info);
        tvReply.setOnClickListener(new CircleMsgRemarkItemClickListener(this));

        // 动态
        VImageView ivImg = (VImageView) holder.findView(R.id.iv_img);
        TextView tvContent = (TextView) holder.findView(R.id.tv_content);
        // For post_type 1, the row shows the post image when post_img is not empty, else the post
        // text. The unused view is made INVISIBLE, so it keeps its layout space. Any other
        // post_type shows a fixed drawable in place of the image.
        if (1 == info.post_type) {
            if (AppUtils.isNotEmpty(info.post_img)) {
                ivImg.setVisibility(View.VISIBLE);
                ivImg.loadUrl(info.post_img);
                tvContent.setVisibility(View.INVISIBLE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(info.post_content);
                ivImg.setVisibility(View.INVISIBLE);
            }
        } else {
            tvContent.setVisibility(View.INVISIBLE);
            ivImg.setVisibility(View.VISIBLE);
            ivImg.loadUrl(R.drawable.ic_red_packet_circle_msg);
        }
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        // Requests one page, sending page and this fragment's msgType. The id returned by execute
        // is handed back to the base list fragment.
        request.setPath("CirclePublish/getCircleCmtMsg");
        request.setRequestId(1077);
        request.setMethod(0);
        request.addParam("page", page);
        request.addParam("msg_type", msgType);
        return request.execute(this);
    }
}
