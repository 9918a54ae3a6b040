/*
 * Shows the posts of one circle as a paged list and handles the actions on each post. The circle
 * id arrives as a fragment argument, is checked in onCreate, and is sent with every page request
 * built in createRequest; requestData turns each response into CircleDynamicInfo rows that
 * bindItem draws. Clicks in a row go to small listener objects that call back into this fragment,
 * and results come back through onSuccess by request id. Results for ids 1101 and 1113 are applied
 * to the row at pendingPosition, so that field must point at the tapped row before those requests
 * are sent.
 */
package com.pelnotia.gamebox.ui.circle;

import android.os.Bundle;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleDynamicInfo;
import com.pelnotia.gamebox.bean.RedPacketDetailInfo;
import com.pelnotia.gamebox.channel.MineralPowerManager;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.RedPacketOpeningDialog;
import com.pelnotia.gamebox.ui.dialog.TransparentPopupWindow;
import com.pelnotia.gamebox.view.MultiImageView;
import com.liaoinstan.springview.utils.DensityUtil;

import java.util.List;

import okhttp3.Call;

public class CircleDynamicListFragment extends SimpleListFragment<CircleDynamicInfo> {

    /**
     * Stays 0 when the fragment has no arguments, which readCircleIdArgument treats the same as an
     * invalid id.
     */
    private int circleId;
    /**
     * Index into the adapter's data list, not counting any header, of the row whose result
     * onSuccess applies for request ids 1101 and 1113.
     */
    protected int pendingPosition;
    /**
     * Created lazily by showOptionsPopup and reused for every row; onItemClick checks it so that a
     * tap on a row first closes an open menu.
     */
    PopupWindow optionsPopup;
    private View optionsView;
    private TextView reportOrDeleteView;

    /**
     * Stores the id under the key "circleId", the same key readCircleIdArgument reads back.
     */
    public static CircleDynamicListFragment newInstance(int circleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("circleId", circleId);
        CircleDynamicListFragment fragment = new CircleDynamicListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void readCircleIdArgument() {
        if (getArguments() != null) {
            circleId = getArguments().getInt("circleId");
        }
        // Example: newInstance(0) or a missing argument leaves circleId at 0, so the user sees a
        // data-error toast and the hosting activity is closed instead of loading an empty circle.
        if (circleId <= 0) {
            Toaster.showMessageRes(R.string.tip_data_error);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * 请求获取红包明细
     */
    void requestRedPacketDetail(String packetId) {
        // An empty packet id skips the request; a detail result arrives in onSuccess under id 1071
        // and opens RedPacketOpeningDialog.
        if (AppUtils.isEmpty(packetId)) return;
        HttpRequest request = getLoadingHelper();
        request.setPath("red_packet/detail");
        request.setRequestId(1071);
        request.addParam("no", packetId);
        request.execute(this);
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CircleDynamicInfo item, int position) {
        holder.bindView(R.id.tv_circle_name, item.qz_nickname);
        holder.bindView(R.id.tv_publish_time, item.create_time);

        TextView contentTv = (TextView) holder.findView(R.id.tv_content);
        contentTv.setText(item.post_content);
        holder.bindView(R.id.tv_comment_count, StringUtils.formatCount(item.comment_num));
        TextView likeTv = (TextView) holder.findView(R.id.tv_like_count);
        likeTv.setText(StringUtils.formatCount(item.like_num));
        // Only the value 1 counts as liked; any other value shows the off icon.
        if (1 == item.is_like) {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_on, 0, 0, 0);
        } else {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_dynamic_like_off, 0, 0, 0);
        }
        // The row position is stored as a tag on the view that the click listener receives.
        likeTv.setTag(position);
        likeTv.setOnClickListener(new DynamicLikeClickListener(this));

        // --------- 图片 --------
        MultiImageView multiImageView = (MultiImageView) holder.findView(R.id.multiImgView);
        // Rows are recycled, so the image grid is hidden explicitly for posts without images;
        // otherwise a previous row's pictures would stay visible.
        if (!AppUtils.isEmpty(item.post_img)) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setPxImagePadding(DensityUtil.dp2px(11.0F));
            multiImageView.setList(item.post_img);
        } else {
            multiImageView.setVisibility(View.GONE);
        }
        multiImageView.setOnItemClickListener(new DynamicImageClickListener(this, item));

        // --------- 红包 --------
        ImageView redPacketIV = (ImageView) holder.findView(R.id.img_red_packet);
        // Post type 2 is drawn as a red packet: its text is hidden and the packet image is shown.
        // Both visibilities are set in each branch because the row view may be reused.
        if (2 == item.post_type) {
            contentTv.setVisibility(View.GONE);
            redPacketIV.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            redPacketIV.setVisibility(View.GONE);
        }
        redPacketIV.setTag(position);
        redPacketIV.setOnClickListener(new RedPacketClickListener(this));

        // --------- 作者 --------
        holder.bindView(R.id.img_head, item.head_img);
        holder.bindView(R.id.tv_user_name, item.nickname);
        holder.findView(R.id.img_head).setOnClickListener( new DynamicAuthorHeadClickListener(this, item));
        holder.findView(R.id.tv_user_name).setOnClickListener(new DynamicAuthorNameClickListener(this, item));

        bindOptionsButton(holder, item, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readCircleIdArgument();
    }

    @Override
    public void onHelperCreated(EmptyStateConfig stateConfig) {
        super.onHelperCreated(stateConfig);
        ((SimpleItemAnimator) stateConfig.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onItemClick(View v, int position) {
        // While the options menu is showing, a tap on a row only closes the menu and does not open
        // the post.
        if (null != optionsPopup && optionsView.isShown()) {
            optionsPopup.dismiss();
            return;
        }
        // A null item is ignored, so no detail page is opened.
        CircleDynamicInfo detailInfo = adapter.getItem(position);
        if (detailInfo != null) {
            DynamicDetailActivity.start(detailInfo.id);
        }
    }

    protected void bindOptionsButton(HeaderFooterAdapter.ViewHolder holder, CircleDynamicInfo item, int position) {
        ImageView moreOptionIv = (ImageView) holder.findView(R.id.img_options);
        // Made visible again on each bind because rows are reused.
        moreOptionIv.setVisibility(View.VISIBLE);
        moreOptionIv.setTag(position);
        moreOptionIv.setOnClickListener(new DynamicImageViewClickListener(this, moreOptionIv));
    }

    protected void showOptionsPopup(ImageView anchor, CircleDynamicInfo dynamicItem) {
        // The popup view is inflated once and reused; only its label, icon and click target change
        // per post.
        if (optionsView == null) {
            optionsView = LayoutInflater.from(getContext()).inflate(R.layout.pop_dynamic_options, null, false);
            reportOrDeleteView = (TextView) optionsView.findViewById(R.id.tv_report_or_del);
        }

        // The author of the post sees a delete entry and anyone else a report entry; the listener
        // gets the current post, so the action targets it.
        if (dynamicItem.user_id == UserManager.getUserId()) {
            reportOrDeleteView.setText(R.string.delete);
            reportOrDeleteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dynamic_delete, 0, 0, 0);
        } else {
            reportOrDeleteView.setText(R.string.report);
            reportOrDeleteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_report, 0, 0, 0);
        }
        reportOrDeleteView.setOnClickListener(new MoreOptionsClickListener(this, dynamicItem));
        if (optionsPopup == null) {
            optionsPopup = new TransparentPopupWindow(optionsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        optionsPopup.showAsDropDown(anchor);
    }

    void openAuthorPage(CircleDynamicInfo item) {
        int curId = UserManager.getUserId();
        int destId = item.user_id;
        // Tapping your own name or avatar opens your own circle page; any other author opens that
        // user's page with their id and nickname.
        if (curId == destId) {
            AppUtils.startTopActivity(MyCircleHomePageActivity.class);
        } else {
            HisCircleHomePageActivity.start(destId, item.nickname);
        }
    }

    @Override
    protected List<CircleDynamicInfo> requestData(int requestId, HttpResponse response, Call callback) {
        return response.parseDataList(CircleDynamicInfo.class);
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        request.setPath("CirclePublish/getCirclePublish");
        request.setRequestId(1093);
        request.addParam("circle_id", circleId);
        request.addParam("page", page);
        request.setMethod(0);
        // circle_id and page go with each request, and the value returned by execute is handed
        // back to the base list class.
        return request.execute(this);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        // The base class runs first so it can handle the list page results; the branches below
        // cover the extra request ids.
        super.onSuccess(requestId, response, callback);
        if (1101 == requestId) {
            CircleDynamicInfo detailInfo = adapter.getItem(pendingPosition);
            if (detailInfo == null) {
                return;
            }
            // Toggles the cached like state locally instead of reloading. A liked row becomes
            // unliked with one less like; otherwise it becomes liked with one more, and only the
            // like case forwards the response to MineralPowerManager.
            if (detailInfo.is_like == 1) {
                detailInfo.is_like = 0;
                detailInfo.like_num--;
            } else {
                MineralPowerManager.getInstance().onSuccess(requestId, response, callback);
                detailInfo.is_like = 1;
                detailInfo.like_num++;
            }

            // When the adapter has a header row, the data index is shifted by one; for example,
            // pendingPosition 2 with a header refreshes adapter position 3.
            if(adapter.hasHeader()){
                adapter.notifyItemChanged(pendingPosition+1);
            }else {
                adapter.notifyItemChanged(pendingPosition);
            }
        }

        if (1113 == requestId) {
            // Removes the row locally; if the removed post was marked hot, the list is switched to
            // its no-more state.
            CircleDynamicInfo item = adapter.removeItem(pendingPosition);
            if (item != null && item.isHot) {
                helper.showNoMore();
            }
        }

        if (1071 == requestId) {
            RedPacketDetailInfo detail = response.parseData(RedPacketDetailInfo.class);
            if (detail != null) {
                RedPacketOpeningDialog.newInstance(detail).showSelf();
            }
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception e) {
        super.onFailure(requestId, response, callback, e);
        if (1101 == requestId || 1113 == requestId
                || 1071 == requestId) {
            // Only the requests this fragment starts itself show the network-error message; page
            // request failures are left to the base class's onFailure.
            response.showNetworkError();
        }
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_circle_dynamic;
    }
}
