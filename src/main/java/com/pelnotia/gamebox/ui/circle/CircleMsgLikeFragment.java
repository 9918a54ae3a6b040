/*
 * Lists like messages on circle posts, reusing the remark list's base fragment and item layout but
 * with its own request and binding. Each row shows the rpy_ user's avatar and name, the time and
 * the HTML remark, with the reply views hidden. On the right it shows the post image, the post
 * text or a red packet icon, chosen by like_type and by whether post_img is empty. Tapping a row
 * opens the post's detail page by publish_id.
 */
package com.pelnotia.gamebox.ui.circle;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.CircleMsgInfo;

import java.util.List;

/**
 * @Description 发布帖子点赞
 */

public class CircleMsgLikeFragment extends CircleMsgRemarkListFragment {

    @Override
    protected List<CircleMsgInfo> requestData(int requestCode, HttpResponse response, okhttp3.Call callback) {
        return response.parseDataList(CircleMsgInfo.class);
    }

    @Override
    public void onItemClick(View view, int position) {
        CircleMsgInfo info = adapter.getItem(position);
        if (info != null) {
            DynamicDetailActivity.start(info.publish_id);
        }
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CircleMsgInfo info, int position) {
        holder.bindView(R.id.iv_icon, info.rpy_head_img);
        holder.bindView(R.id.tv_name, info.rpy_nickname);
        holder.bindView(R.id.tv_time, info.create_time);
        holder.bindView(R.id.tv_remark, Html.fromHtml(info.remark));
        // The shared layout has reply views that like messages do not use.
        holder.findView(R.id.tv_re_remark).setVisibility(View.GONE);
        holder.findView(R.id.tv_reply).setVisibility(View.GONE);
        VImageView ivImg = (VImageView) holder.findView(R.id.iv_img);
        TextView tvContent = (TextView) holder.findView(R.id.tv_content);
        int likeType = info.like_type;
        // INVISIBLE rather than GONE keeps the hidden view's space. Every branch sets both views
        // because rows are recycled.
        if (1 == likeType) {
            // Type 1 shows the image when there is one, otherwise the post text.
            if (AppUtils.isNotEmpty(info.post_img)) {
                ivImg.setVisibility(View.VISIBLE);
                ivImg.loadUrl(info.post_img);
                tvContent.setVisibility(View.INVISIBLE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(info.post_content);
                ivImg.setVisibility(View.INVISIBLE);
            }
        } else if (2 == likeType) {
            tvContent.setVisibility(View.INVISIBLE);
            ivImg.setVisibility(View.VISIBLE);
            if (AppUtils.isEmpty(info.post_img)){
                ivImg.loadUrl(Integer.valueOf(R.drawable.ic_red_packet_circle_msg));
            }else {
                ivImg.loadUrl(info.post_img);
            }

        } else {
            // Any other type shows only the red packet icon.
            tvContent.setVisibility(View.INVISIBLE);
            ivImg.setVisibility(View.VISIBLE);
            ivImg.loadUrl(Integer.valueOf(R.drawable.ic_red_packet_circle_msg));
        }
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_circle_msg_remark;
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        // Uses method 0 and a page parameter named page rather than p, under request id 1080.
        request.setPath("CirclePublish/getCircleLikeMsg");
        request.setRequestId(1080);
        request.setMethod(0);
        request.addParam("page", page);
        return request.execute(this);
    }
}
