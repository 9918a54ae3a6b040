/*
 * Shows the members of the circle named by the circleId argument in a four-column grid, with a
 * local invite entry placed first. The list loads in one request, 1088, that carries only
 * circle_id. requestData prepends the invite entry and stores the real member count in
 * memberLimit, which onItemClick checks before opening the QR code page. A long press by a master
 * on an ordinary member records selectedPosition and opens a kick dialog. When request 1089
 * succeeds, that row is removed and a CircleEvent with code 4102 is posted.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleDetailInfo;
import com.pelnotia.gamebox.bean.CircleMemberInfo;
import com.pelnotia.gamebox.event.CircleEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberFragment extends SimpleListFragment<CircleMemberInfo> {
    private boolean isMaster;
    int circleId;
    /**
     * Holds 300 until the first load, then the number of real members. A value of 300 or more
     * counts as full.
     */
    private int memberLimit = 300;
    /**
     * Set on every long press, even one that opens no dialog. onSuccess for request 1089 removes
     * the row at this position.
     */
    private int selectedPosition;
    /**
     * Passed to the QR code page. When it is null and the circle is not full, tapping the invite
     * entry does nothing.
     */
    private CircleDetailInfo circleDetail;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (null != getArguments()) {
            circleId = getArguments().getInt("circleId");
            isMaster = getArguments().getBoolean("isMaster");
            circleDetail = getArguments().getParcelable("circleDetailInfo");
        }
        // circleId stays 0 when getArguments() returns null, so that case also ends in the error toast and
        // getActivity().finish().
        if (circleId <= 0) {
            Toaster.showMessageRes(R.string.tip_data_error);
            getActivity().finish();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        selectedPosition = position;
        final CircleMemberInfo item = adapter.getItem(position);
        // Neither the invite entry nor the master (master 1) can be kicked, and for them the long
        // press is not consumed. A long press on any other member is consumed, but only a master
        // sees the dialog.
        if (null != item && CircleMemberInfo.ID_ADD_MEMBER != item.user_id && 1 != item.master) {
            if (isMaster) {
                TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                builder.setContent(R.string.tip_del_circle_member);
                builder.setRightListener(new CircleMemberKickClickListener(this, item));
                builder.show();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        super.onHelperCreated(config);
        // Four members per row.
        config.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    @Override
    public void onItemClick(View view, int position) {
        CircleMemberInfo memberInfo = adapter.getItem(position);
        if (null == memberInfo) {
            return;
        }

        // user_id -1 marks the "invite member" entry
        if (CircleMemberInfo.ID_ADD_MEMBER == memberInfo.user_id) {
            // Example: 299 members set memberLimit to 299, so the QR code page opens; 300 members
            // show the "full" tip instead.
            if (300 <= memberLimit) {
                Toaster.showMessageRes(R.string.tip_circle_member_full);
            } else if (null != circleDetail) {
                CircleQrCodeActivity.start(circleDetail);
            }
        } else {
            // Tapping yourself opens your own circle home page; tapping anyone else opens theirs
            // by id and nickname.
            if (UserManager.getUserId() == memberInfo.user_id) {
                AppUtils.startTopActivity(MyCircleHomePageActivity.class);
            } else {
                HisCircleHomePageActivity.start(memberInfo.user_id, memberInfo.nickname);
            }
        }
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_circle_member;
    }

    @Override
    protected boolean isFullPage(int requestCode) {
        return false;
    }

    @Override
    protected List<CircleMemberInfo> requestData(int requestCode, HttpResponse response, okhttp3.Call callback) {
        List<CircleMemberInfo> dataBeans = new ArrayList<>();
        // The invite entry is built locally and added before the parsed members, so it always sits
        // at position 0 of each loaded list.
        CircleMemberInfo localInfo = new CircleMemberInfo();
        localInfo.user_id = CircleMemberInfo.ID_ADD_MEMBER;
        localInfo.nickname = ResUtils.getString(R.string.invite_circle_member);
        localInfo.master = 0;
        dataBeans.add(localInfo);
        dataBeans.addAll(response.parseDataList(CircleMemberInfo.class));

        // Subtracting one leaves out the invite entry: 12 parsed members give a list of 13 and a
        // memberLimit of 12.
        memberLimit = dataBeans.size() - 1;
        return dataBeans;
    }

    @Override
    public void onSuccess(int requestCode, HttpResponse response, okhttp3.Call callback) {
        super.onSuccess(requestCode, response, callback);
        if (1089 == requestCode) {
            // Removes the row recorded by the most recent long press, then posts a CircleEvent
            // with code 4102.
            adapter.removeItem(selectedPosition);
            Toaster.showMessageRes(R.string.tip_del_success);
            EventMessage event = new CircleEvent();
            event.setCode(4102);
            event.post();
        }
    }

    @Override
    public void onFailure(int requestCode, HttpResponse response, okhttp3.Call callback, Exception error) {
        super.onFailure(requestCode, response, callback, error);
        if (1089 == requestCode) {
            // Only the kick request reports its failure to the user here.
            response.showNetworkError();
        }
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CircleMemberInfo memberInfo, int position) {
        // The invite entry shows a drawable resource, boxed as an Integer, in place of a head
        // image URL.
        holder.bindView(R.id.iv_icon, (CircleMemberInfo.ID_ADD_MEMBER == memberInfo.user_id) ? Integer.valueOf(R.drawable.ic_circle_adduser) : memberInfo.head_img);
        holder.bindView(R.id.tv_name, memberInfo.nickname);
        // The master tag is set on every bind and is visible only for master 1.
        holder.findView(R.id.iv_master_tag).setVisibility((1 == memberInfo.master) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        // Unlike the other lists, no page parameter is sent, only circle_id, and the id returned
        // by execute is passed back.
        request.setPath("circle_member/lists");
        request.setRequestId(1088);
        request.setAutoShowView(false);
        request.addParam("circle_id", circleId);
        return request.execute(this);
    }

}
