/*
 * Lists circle notifications from notice/lists, filtered by group_key circle and paged by p under
 * request id 1032, showing each one's icon, time and HTML content.
 */
package com.pelnotia.gamebox.ui.circle;

import android.text.Html;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.CircleNotifyInfo;

import java.util.List;

/**
 * @Description 圈子通知
 */

public class CircleMsgNotifyFragment extends SimpleListFragment<CircleNotifyInfo> {

    @Override
    protected List<CircleNotifyInfo> requestData(int requestCode, HttpResponse response, okhttp3.Call callback) {
        // Rows are parsed straight from the response with no local entries added.
        return response.parseDataList(CircleNotifyInfo.class);
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CircleNotifyInfo entity, int position) {
        holder.bindView(R.id.iv_icon, entity.icon);
        holder.bindView(R.id.tv_time, entity.time);
        // content is parsed as HTML, so its tags become styled text rather than appearing
        // literally.
        holder.bindView(R.id.tv_content, Html.fromHtml(entity.content));
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_msg_notify;
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        request.setPath("notice/lists");
        request.setRequestId(1032);
        request.addParam("group_key", "circle");
        request.addParam("p", page);
        return request.execute(this);
    }
}
