/*
 * Shows a paged list of circles loaded from circle/lists, ordered by the sortType field, and lets
 * the user open a circle or join it from a button on each row. Event-bus messages reload the list:
 * codes 2 and 3 always reload it, and code 4106 reloads it only when it carries a new, non-empty
 * sort value. That value is stored before the reload so that createRequest sends it. The join
 * button gives its row position and this fragment to CircleListApplyClickListener. Replies to
 * request 1076 arrive in onSuccess and onFailure, where error 2084 reads clickedPosition to mark
 * that row as joined in place.
 */
package com.pelnotia.gamebox.ui.circle;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.EventMessage;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleInfo;
import com.pelnotia.gamebox.login.UserManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.Locale;

public class CircleListFragment extends SimpleListFragment<CircleInfo> {

    /**
     * Sent as the orderby parameter on every page request. It is replaced only through event 4106,
     * so changing it alone does not reload the list.
     */
    protected String sortType = "time";
    /**
     * Row index read by onFailure for error 2084. The initial -1 fails that handler's range check,
     * so in that case only the server message is shown.
     */
    int clickedPosition = -1;

    @Subscribe
    public void handleUserEvent(EventMessage event) {
        switch (event.code) {
            case 2:
            case 3:
                onRefresh();
                break;
            // a new sort order was chosen
            case 4106:
                String sort = event.getData();
                // Skipping an empty or unchanged sort avoids a reload that would bring back the
                // same rows.
                if (AppUtils.isEmpty(sort) || sort.equals(sortType)) {
                    return;
                }
                sortType = sort;
                onRefresh();
                break;
        }

    }

    /**
     * Counts of 10000 and above become ten-thousands with one decimal and a w suffix: 12345 gives
     * 1.2345, printed as 1.2w, while 9999 stays 9999. The default locale may print a comma as the
     * decimal mark.
     */
    public String formatCount(int count) {
        if (count >= 10000) {
            return String.format(Locale.getDefault(), "%.1fw", count * 1.0f / 10000);
        }
        return String.valueOf(count);
    }

    @Override
    protected List<CircleInfo> requestData(int requestCode, HttpResponse response, okhttp3.Call callback) {
        return response.parseDataList(CircleInfo.class);
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        // Registering here is what lets handleUserEvent receive the reload and sort events.
        EventBusUtils.register(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The check uses the data count, so a position outside the loaded items is ignored.
        if (position < 0 || position >= adapter.getDataCount()) {
            return;
        }
        CircleInfo circle = adapter.getItems().get(position);
        if (circle != null) {
            // When checkLoginOrRedirect returns true, the not-logged-in tip is shown and the
            // circle page is not opened.
            if (UserManager.checkLoginOrRedirect()) {
                Toaster.showMessageRes(R.string.tip_unlogin);
                return;
            }
            CircleHomePageActivity.start(circle.id);
        }
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CircleInfo circleInfo, int position) {
        holder.bindView(R.id.iv_icon, circleInfo.icon);
        TextView tvPeopleNum = (TextView) holder.findView(R.id.tv_people_num);
        // Circles with official set to 1 show no member count.
        if (1 == circleInfo.official) {
            tvPeopleNum.setVisibility(View.GONE);
        } else {
            tvPeopleNum.setVisibility(View.VISIBLE);
            tvPeopleNum.setText(formatCount(circleInfo.people_number));
        }
        holder.bindView(R.id.tv_post_num, formatCount(circleInfo.post_number));

        Button btnJoin = (Button) holder.findView(R.id.btn_join);
        // Both branches set the enabled state, background, text, colour and drawable, so a
        // recycled row never keeps the other look. apply_status 2 gives the disabled "joined"
        // look.
        if (2 == circleInfo.apply_status) {
            btnJoin.setEnabled(false);
            btnJoin.setBackgroundResource(R.drawable.white_hcrect_fshape);
            btnJoin.setText(R.string.joined);
            btnJoin.setTextColor(Color.parseColor("#ff833b"));
            btnJoin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_joined, 0);
        } else {
            btnJoin.setEnabled(true);
            btnJoin.setBackgroundResource(R.drawable.red_to_orange_hcrect_selector);
            btnJoin.setText(R.string.join);
            btnJoin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnJoin.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The tag keeps the row position for the click listener, which is built with this
        // fragment.
        btnJoin.setTag(position);
        btnJoin.setOnClickListener(new CircleListApplyClickListener(this));

        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        tvName.setText(circleInfo.name);
        tvName.setMaxLines(1);
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        bindCircleDescription(holder, circleInfo);
    }

    /**
     * Protected so subclasses can replace the description. The text is two lines, "ID:" plus
     * number and then intro, cut with an ellipsis after two lines.
     */
    protected void bindCircleDescription(HeaderFooterAdapter.ViewHolder holder, CircleInfo circleInfo) {
        TextView tvDesc = (TextView) holder.findView(R.id.tv_desc);
        tvDesc.setMaxLines(2);
        tvDesc.setEllipsize(TextUtils.TruncateAt.END);
        tvDesc.setText("ID:" + circleInfo.number + "\n" + circleInfo.intro);

        ImageView imgCircleVip = (ImageView) holder.findView(R.id.img_circle_vip);
        ImageView imgCircleTop = (ImageView) holder.findView(R.id.img_circle_top);

        // A badge shows only for a value of exactly 1. Any other value hides it, which also resets
        // recycled rows.
        if (1 == circleInfo.verify) {
            imgCircleVip.setVisibility(View.VISIBLE);
        } else {
            imgCircleVip.setVisibility(View.GONE);
        }
        if (1 == circleInfo.top) {
            imgCircleTop.setVisibility(View.VISIBLE);
        } else {
            imgCircleTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_circle_search_result;
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        request.setPath("circle/lists");
        request.setRequestId(1073);
        request.addParam("type", 0);
        request.addParam("orderby", sortType);
        request.addParam("p", page);
        request.execute(this);
        return 1073;
    }

    @Override
    public void onSuccess(int requestCode, HttpResponse response, okhttp3.Call callback) {
        // super runs first so the base list handling still happens; only request 1076 adds the
        // join-success toast.
        super.onSuccess(requestCode, response, callback);
        if (1076 == requestCode) {
            Toaster.showMessage(getString(R.string.circle_apply_success));
        }
    }

    @Override
    public void onFailure(int requestCode, HttpResponse response, okhttp3.Call callback, Exception e) {
        super.onFailure(requestCode, response, callback, e);
        if (1076 == requestCode) {
            int code = response.getCode();
            switch (code) {
                case 2081:
                case 2085:
                    Toaster.showMessage(response.message);
                    break;
                // already a member: show the item as joined
                case 2084:
                    // The row is updated locally without a reload: apply_status 2 makes bindItem
                    // draw it as joined, and people_number grows by one. With a header, adapter
                    // positions are one higher, so clickedPosition 3 refreshes position 4.
                    if (clickedPosition >= 0 && clickedPosition < adapter.getDataCount()) {
                        adapter.getItems().get(clickedPosition).apply_status = 2;
                        adapter.getItems().get(clickedPosition).people_number++;
                        if (adapter.hasHeader()) {
                            adapter.notifyItemChanged(clickedPosition + 1);
                        } else {
                            adapter.notifyItemChanged(clickedPosition);
                        }
                    }
                    Toaster.showMessage(response.message);
                default:
                    break;
            }

        }

    }
}
