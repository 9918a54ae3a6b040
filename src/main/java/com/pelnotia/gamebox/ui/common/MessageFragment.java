/*
 * Lists the user's notices page by page on top of SimpleListFragment. createRequest fetches one
 * page of notices, and requestData parses the reply into MessageInfo rows. Each row shows its
 * content, time and icon. An empty result shows the message empty state with its own icon and
 * text. Tapping a row opens the row's URL in a web view when it has one.
 */
package com.pelnotia.gamebox.ui.common;

import android.text.TextUtils;
import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.MessageInfo;

import java.util.List;

public class MessageFragment extends SimpleListFragment<MessageInfo> {
    @Override
    protected List<MessageInfo> requestData(int taskId, HttpResponse resp, okhttp3.Call callback) {
        return resp.parseDataList(MessageInfo.class);
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        request = getLoadingHelper();
        request.setPath("notice/lists");
        request.setRequestId(1032);
        request.addParam("p", page);
        request.execute(this);
        // The returned id equals the request id set above.
        return 1032;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_message;
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        super.onHelperCreated(config);
        config.setEmptyEnabled(true);
        config.setEmptyIcon(R.drawable.ic_message_empty);
        config.setEmptyText(R.string.tip_message_empty);
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, MessageInfo item, int position) {
        holder.bindView(R.id.tv_title, item.content);
        holder.bindView(R.id.tv_time, item.time);
        holder.bindView(R.id.iv_icon, item.icon);
    }

    @Override
    public void onItemClick(View view, int position) {
        MessageInfo item = adapter.getItem(position);
        if (item == null) return;
        // Rows without a URL do nothing on tap. When a URL is present, the web page opens with an
        // empty title.
        if (!TextUtils.isEmpty(item.url)) {
            WebViewActivity.openUrl("", item.url);
        }
    }
}
