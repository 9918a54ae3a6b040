/*
 * Lists circle join applications page by page and gives each row buttons that depend on who sent
 * the application and its status. Rows with self 1 are the user's own applications, which can be
 * revoked while pending. Other rows are received applications, which can be agreed to or refused
 * while pending. Buttons carry their row position in the view tag, and selectedIndex is the row
 * that onSuccess changes when an action response arrives: 1085 removes it, 1086 sets status 2 and
 * 1087 sets status 3. Responses for 1079 are list pages and go to the base class, as do their
 * failures; other failures show a network error.
 */
package com.pelnotia.gamebox.ui.circle;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.CircleRecordInfo;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

import java.util.List;

public class CircleRecordListFragment extends SimpleListFragment<CircleRecordInfo> {
    /**
     * Starts at -1. onSuccess indexes the adapter with it for the revoke, agree and refuse
     * responses, so it must hold the tapped row's position before any of those responses arrive.
     */
    int selectedIndex = -1;

    /**
     * 撤销申请
     *
     * @param applyId 申请id
     */
    final void cancelApply(int applyId) {
        // Uses the request from getLoadingHelper, not the page request. onSuccess handles its id
        // 1085 by removing the row at selectedIndex.
        HttpRequest request = getLoadingHelper();
        request.setPath("circle_apply/cancel");
        request.setRequestId(1085);
        request.addParam("apply_id", applyId);
        request.execute(this);
    }

    /**
     * 同意加入
     *
     * @param applyId 申请id
     */
    void agreeApply(int applyId) {
        // onSuccess handles its id 1086 by setting the row at selectedIndex to status 2 and
        // redrawing that row.
        HttpRequest request = getLoadingHelper();
        request.setPath("circle_apply/agree");
        request.setRequestId(1086);
        request.addParam("apply_id", applyId);
        request.execute(this);
    }

    /**
     * 展示拒绝申请确认dialog
     *
     * @param applyId 申请id
     */
    final void showRefuseDialog(int applyId) {
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_title_refuse_applying);
        // A refusal is sent only after the user confirms through the dialog's right button. That
        // button's listener receives this fragment and the apply id.
        builder.setRightListener(new CircleApplyRejectClickListener(this, applyId));
        builder.show();
    }

    @Override
    public void onHelperCreated(EmptyStateConfig esc) {
        // The empty state is turned off and content is shown straight away, even before the first
        // page loads.
        esc.setEmptyEnabled(false);
        esc.showContent();
    }

    @Override
    protected List<CircleRecordInfo> requestData(int requestId, HttpResponse resp, okhttp3.Call callback) {
        return resp.parseDataList(CircleRecordInfo.class);
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        // Only page is sent. The id returned by execute goes back to the base list fragment.
        request.setPath("circle_apply/lists");
        request.setRequestId(1079);
        request.addParam("page", page);
        return request.execute(this);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_record_circle_apply;
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CircleRecordInfo info, int position) {
        holder.bindView(R.id.img_avatar, info.icon);
        holder.bindView(R.id.tv_name, info.name);
        holder.bindView(R.id.tv_number, info.number);
        holder.bindView(R.id.tv_time, info.time);
        // remark is passed through Html.fromHtml, so markup inside it renders.
        holder.bindView(R.id.tv_remark, Html.fromHtml(info.remark));

        TextView topLabel = (TextView) holder.findView(R.id.tv_top);
        TextView bottomLabel = (TextView) holder.findView(R.id.tv_bottom);
        // Rows are recycled, so the bottom label is hidden on every bind. Only received
        // applications that are still pending make it visible again.
        bottomLabel.setVisibility(View.GONE);
        if (1 == info.self) {
            // 自己发起
            switch (info.status) {
                case 1: // 申请中
                    // Only a pending application of the user's own gets the red revoke button with
                    // a click listener.
                    setLabel(topLabel, R.string.revoke, Color.WHITE, R.drawable.dlg_red_hcrect_selector);
                    // 撤销操作
                    bindRevokeListener(topLabel, position);
                    break;
                case 2: // 申请通过
                    setLabel(topLabel, R.string.passed, Color.parseColor("#ff833b"), R.color.transparent);
                    break;
                // Covers every status other than 1 and 2, including the 3 set locally after a
                // refusal.
                default: // 拒绝
                    setLabel(topLabel, R.string.refused_me, Color.parseColor("#9b9b9b"), R.color.transparent);
                    break;
            }
        } else {
            // 收到的申请
            switch (info.status) {
                case 1: // 申请中
                    // A pending received application shows two red buttons: agree on top and
                    // refuse below, each tagged with this row's position.
                    bottomLabel.setVisibility(View.VISIBLE);

                    setLabel(topLabel, R.string.agree, Color.WHITE, R.drawable.dlg_red_hcrect_selector);
                    setLabel(bottomLabel, R.string.refuse, Color.WHITE, R.drawable.dlg_red_hcrect_selector);
                    // 拒绝操作和同意操作
                    bindAgreeListener(topLabel, position);
                    bindRefuseListener(bottomLabel, position);
                    break;
                case 2: // 已同意
                    setLabel(topLabel, R.string.agreed, Color.parseColor("#ff833b"), R.color.transparent);
                    break;
                // Any status other than 1 and 2 shows the refused label, so the local status 3
                // from onSuccess ends up here.
                default: // 拒绝
                    setLabel(topLabel, R.string.refused, Color.parseColor("#9b9b9b"), R.color.transparent);
                    break;
            }
        }
    }

    /**
     * Passive labels pass a transparent color resource as the background, so only the red buttons
     * get a drawable.
     */
    private void setLabel(TextView view, int res, int color, int bg) {
        view.setText(res);
        view.setTextColor(color);
        view.setBackgroundResource(bg);
    }

    private void bindAgreeListener(TextView topLabel, int position) {
        // The position is stored as the tag so the click listener can tell which row was tapped.
        topLabel.setTag(position);
        topLabel.setOnClickListener(new CircleRecordAgreeClickListener(this));
    }

    private void bindRefuseListener(TextView bottomLabel, int position) {
        bottomLabel.setTag(position);
        bottomLabel.setOnClickListener(new CircleRecordRefuseClickListener(this));
    }

    private void bindRevokeListener(TextView msgFlag, int position) {
        msgFlag.setTag(position);
        msgFlag.setOnClickListener(new CircleRecordRevokeClickListener(this));
    }

    @Override
    public void onSuccess(int requestId, HttpResponse resp, okhttp3.Call callback) {
        switch (requestId) {
            case 1079:
                // Only list-page responses reach the base class paging logic; the action responses
                // below are handled here instead.
                super.onSuccess(requestId, resp, callback);
                break;
            case 1085:
                // 撤销申请成功处理
                adapter.removeItem(selectedIndex);
                break;
            case 1086:
                // 同意加入处理
                ((CircleRecordInfo) (adapter.getItems()).get(selectedIndex)).status = 2;
                adapter.notifyItemChanged(selectedIndex);
                break;
            case 1087:
                // 拒绝加入
                ((CircleRecordInfo) (adapter.getItems()).get(selectedIndex)).status = 3;
                adapter.notifyItemChanged(selectedIndex);
                break;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse resp, okhttp3.Call callback, Exception e) {
        switch (requestId) {
            case 1079:
                super.onFailure(requestId, resp, callback, e);
                break;
            default:
                // Failed revoke, agree or refuse requests only show a network error and leave the
                // rows unchanged.
                resp.showNetworkError();
                break;
        }
    }
}
