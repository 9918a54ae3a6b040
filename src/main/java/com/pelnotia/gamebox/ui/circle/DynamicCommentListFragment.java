/*
 * Lists the comments on one circle post and handles what users do with each comment: like, reply,
 * copy, report or delete. The post id comes from the fragment arguments and can be replaced later
 * by a CircleEvent, which reloads the list. Tapping a row saves its index in selectedPosition and
 * opens a bottom action dialog, and onClick then acts on that same index. Like and delete replies
 * in onSuccess also use selectedPosition, so it must still point at the acted-on row when the
 * reply arrives. Events arrive through the EventBusUtils registration made in onCreate.
 */
package com.pelnotia.gamebox.ui.circle;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.GsonUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.ContentForReplySomeoneInfo;
import com.pelnotia.gamebox.bean.DynamicCommentInfo;
import com.pelnotia.gamebox.event.CircleEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.common.ReportActivity;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.view.ViewProvider;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class DynamicCommentListFragment extends SimpleListFragment<DynamicCommentInfo>
        implements View.OnClickListener, ViewProvider {
    /**
     * Index of the row being acted on, shared by the action dialog, onClick and the like/delete
     * branches of onSuccess; it has package access, so other classes in this package can set it.
     */
    int selectedPosition;

    /**
     * Sent as publish_id on every page request; stays -1 if the argument is missing.
     */
    protected int publishId;

    private RecyclerView recyclerView;
    private Dialog actionDialog;

    /**
     * Stores the id under "dynamicId", the key that onCreate reads back.
     */
    public static DynamicCommentListFragment newInstance(int publishId) {
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicId", publishId);
        DynamicCommentListFragment fragment = new DynamicCommentListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void reloadComments() {
        // An empty list takes the full refresh path, while a list with rows goes through
        // refreshData.
        if (adapter.getDataCount() == 0) {
            onRefresh();
        } else {
            refreshData();
        }
    }

    private void showActionDialog(final int position) {
        selectedPosition = position;
        DynamicCommentInfo dynamicComment = adapter.getItem(selectedPosition);
        if (dynamicComment != null && getActivity() != null) {
            actionDialog = new Dialog(getActivity(), R.style.DialogStyle);
            View rootView = View.inflate(getActivity(), R.layout.dlg_dynamic_comment_action, null);
            Button btn_reply = (Button) rootView.findViewById(R.id.btn_reply);
            Button btn_copy = (Button) rootView.findViewById(R.id.btn_copy);
            Button btn_report_delete = (Button) rootView.findViewById(R.id.btn_report_or_delete);

            Button btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
            // The third button deletes the comment when its author is the current user and reports
            // it otherwise; onClick makes the same check again.
            if (dynamicComment.user_id == UserManager.getUserId()) {
                btn_report_delete.setText(getString(R.string.delete));
            } else {
                btn_report_delete.setText(getString(R.string.report));
            }

            btn_reply.setOnClickListener(this);
            btn_copy.setOnClickListener(this);
            btn_report_delete.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);

            actionDialog.setContentView(rootView);
            Window dialogWindow = actionDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                // Pinned to the bottom at full width with its own enter and exit animation.
                dialogWindow.setWindowAnimations(R.style.popw_dynamic_comment_anim_style);

                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            actionDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            publishId = getArguments().getInt("dynamicId", -1);
        }
        EventBusUtils.register(this);
    }

    @Subscribe
    public void handleCircleEvent(CircleEvent event) {
        switch (event.code) {
            // 4108 reloads the current post's comments. 4112 carries a new post id as an Integer:
            // it is stored even when it is -1, but the list is reloaded only for a real id.
            case 4108:
                reloadComments();
                break;
            case 4112:
                publishId = (Integer) event.getData();
                if (-1 != publishId) {
                    reloadComments();
                }
                break;
        }
    }

    @Override
    public View getScrollableView() {
        // Returns the list set in onHelperCreated, which is null until that has run.
        return recyclerView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reply:
                EventMessage event = new CircleEvent();
                // Asks another listener to reply to the selected comment; the data may be null if
                // that row is gone.
                event.setCode(4109);
                event.setData(adapter.getItem(selectedPosition));
                event.post();
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                break;
            case R.id.btn_copy:
                DynamicCommentInfo comment = adapter.getItem(selectedPosition);
                if (comment != null) {
                    StringUtils.copyToClipboard(comment.text);
                }
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                break;
            case R.id.btn_report_or_delete:
                comment = adapter.getItem(selectedPosition);
                // A missing row returns early, and the dialog stays open.
                if (comment == null) {
                    return;
                }
                if (comment.user_id == UserManager.getUserId()) {
                    confirmDelete(comment);
                }else {
                    reportComment(comment);
                }
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                break;
            case R.id.btn_cancel:
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                break;
        }
    }

    /**
     * The page and call are not used here; each page is just the list parsed from the reply.
     */
    @Override
    protected List<DynamicCommentInfo> requestData(int page, HttpResponse response, Call callback) {
        return response.parseDataList(DynamicCommentInfo.class);
    }

    private void reportComment(DynamicCommentInfo comment) {
        // In category 2 the text is JSON, so the report carries its content field; if parsing
        // gives null, no report is made.
        if (2 == comment.review_category) {
            ContentForReplySomeoneInfo bean = GsonUtils.fromJson(comment.text, ContentForReplySomeoneInfo.class);
            if (bean == null) {
                return;
            }

            ReportActivity.startReport(comment.id, comment.nickname, bean.content);

        } else {
            ReportActivity.startReport(comment.id, comment.nickname, comment.text);
        }

    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        // Sets its own options without calling the superclass, and keeps the RecyclerView for
        // getScrollableView.
        config.setRefreshEnabled(false);
        recyclerView = config.getRecyclerView();
        config.setEmptyText(R.string.tip_empty_comment);
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, DynamicCommentInfo item, final int position) {
        VImageView head = (VImageView) holder.findView(R.id.img_head);
        head.loadUrl(item.head_img);
        head.setOnClickListener(new CommentAuthorClickListener(this, item));
        holder.bindView(R.id.tv_user_name, item.nickname);
        holder.bindView(R.id.tv_publish_time, item.create_time);

        TextView tv_like = (TextView) holder.findView(R.id.tv_like_count);
        tv_like.setText(StringUtils.formatCount(item.like_num));
        if (1 == item.is_like) {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_on, 0, 0, 0);
        } else {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_dynamic_like_off, 0, 0, 0);
        }
        // the position is read back from the tag when the like button is tapped
        tv_like.setTag(position);
        tv_like.setOnClickListener(new CommentLikeClickListener(this));

        TextView replyCountTv = (TextView) holder.findView(R.id.tv_comment_more);
        if (0 != item.rpy_num) {
            replyCountTv.setVisibility(View.VISIBLE);
            replyCountTv.setText(Html.fromHtml(getString(R.string.circle_dynamic_comment_more, item.someone, item.rpy_num)));
            // Shows the reply count with the name from the someone field, and a tap opens that
            // comment's replies.
            replyCountTv.setOnClickListener(new CommentDetailClickListener(this, item));
        } else {
            replyCountTv.setVisibility(View.GONE);
        }
        // The divider is hidden only under the last row when the data is shorter than one page,
        // meaning no more rows follow; for example, with 5 items and a larger page size, only
        // position 4 hides it.
        if (adapter.getDataCount() < pageSize && position == adapter.getDataCount() - 1) {
            holder.findView(R.id.view_line).setVisibility(View.INVISIBLE);
        } else {
            holder.findView(R.id.view_line).setVisibility(View.VISIBLE);
        }
        bindContent(holder, item);
    }

    /**
     * Binds plain text; subclasses can override it to show the content another way.
     */
    protected void bindContent(HeaderFooterAdapter.ViewHolder holder, DynamicCommentInfo item) {
        holder.bindView(R.id.tv_content, item.text);
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        request.setPath("CirclePublish/getCommentList");
        request.setRequestId(1105);
        // Id 1105 is both set on the request and returned, so the base list can match this reply
        // to its pages.
        request.setMethod(0);
        request.addParam("publish_id", publishId);
        request.addParam("page", page);
        request.execute(this);
        return 1105;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        super.onSuccess(requestId, response, callback);
        switch (requestId) {
            case 1101:

                // Flips the like state and count of the selected row, so one like reply changes
                // 0/12 into 1/13, and a second reply changes it back.
                if (1 == adapter.getItems().get(selectedPosition).is_like) {
                    adapter.getItems().get(selectedPosition).is_like = 0;
                    adapter.getItems().get(selectedPosition).like_num--;
                    Toaster.showMessageRes(R.string.circle_dynamic_unlike_success);
                } else {
                    adapter.getItems().get(selectedPosition).is_like = 1;
                    adapter.getItems().get(selectedPosition).like_num++;
                    Toaster.showMessageRes(R.string.circle_dynamic_like_success);
                }
                // Adapter positions count the header, so data row 3 is at adapter position 4 when
                // a header is present.
                if (adapter.hasHeader()) {
                    adapter.notifyItemChanged(selectedPosition + 1);
                } else {
                    adapter.notifyItemChanged(selectedPosition);
                }

                break;
            case 1115:
                Toaster.showMessageRes(R.string.tip_del_success);
                // Removes the row at selectedPosition, so that index must still be the confirmed
                // comment.
                adapter.removeItem(selectedPosition);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        showActionDialog(position);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_dynamic_comment;
    }


    private void confirmDelete(final DynamicCommentInfo comment) {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_del_comment);
        // The right button of the tip dialog carries out the delete; closing the dialog any other
        // way leaves the comment in place.
        builder.setRightListener(new CommentDeleteClickListener(this, comment));
        builder.show();
    }

}
