/*
 * Lets the user pick one circle from a list fetched for the logged-in user, and hands that
 * circle's id, number and name back to the caller as the activity result. onCreate sets up the
 * title bar and the list, then sends request 1078. onSuccess fills the adapter, or, when the list
 * is empty, shows a toast chosen by the launch type. selectedPosition starts at -1, meaning
 * nothing is picked, and is read both by the adapter to place the tick and by returnSelectedCircle
 * to build the result.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleInfo;
import com.pelnotia.gamebox.login.UserManager;

import java.util.List;

import okhttp3.Call;

public class ChooseCircleActivity extends TitleActivity {

    private RecyclerView recyclerView;
    CircleAdapter adapter;

    /**
     * -1 means no row is chosen, and the bounds check in returnSelectedCircle depends on that
     * value.
     */
    int selectedPosition = -1;
    /**
     * Picks which empty-list toast appears: 1 gives the publish message and any other value gives
     * the send message. It defaults to 1 when the launch intent carries no type.
     */
    private int type = 1;

    /**
     * Does nothing when no row is chosen or the index lies past the loaded data, for example
     * position 3 when only 3 items are loaded (indexes 0 to 2). Otherwise it returns the three
     * circle fields with RESULT_OK and closes the screen.
     */
    final void returnSelectedCircle() {
        if (-1 == selectedPosition || selectedPosition > adapter.getDataCount() - 1) return;

        Intent intent = new Intent();
        intent.putExtra("circle_id", adapter.getItems().get(selectedPosition).id);
        intent.putExtra("circle_number", adapter.getItems().get(selectedPosition).number);
        intent.putExtra("circle_name", adapter.getItems().get(selectedPosition).name);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadCircles() {
        HttpRequest request = getLoadingHelper();
        // onSuccess recognises the reply by request id 1078, and the list is asked for with the
        // current user's id.
        request.setPath("CirclePublish/getMyQzList");
        request.setRequestId(1078);
        request.setMethod(0);
        request.addParam("uid", UserManager.getUserId());
        request.execute(this);
    }

    private void initTitleBar() {
        // type has to be read before the list loads, because onSuccess uses it to choose the
        // empty-list message.
        type = getIntent().getIntExtra("type", 1);
        titleBar.setTitle(R.string.choose_circle);
        titleBar.setRightText(R.string.finish);
        titleBar.setRightClickListener(new ChooseCircleClickListener(this));
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CircleAdapter();
        adapter.setOnItemClickListener(new ChooseCircleItemListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_circle);
        initTitleBar();
        initRecyclerView();
        loadCircles();
    }

    public static void start(int type, Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        // The bundle key matches the one initTitleBar reads, and requestCode comes back to the
        // caller along with the chosen circle.
        bundle.putInt("type", type);
        AppUtils.startActivityForResult(activity, ChooseCircleActivity.class, requestCode, bundle);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        // Other request ids are ignored. On an empty reply the adapter is left untouched, so the
        // list stays blank and only the toast appears.
        if (1078 == requestId) {
            List<CircleInfo> list = response.parseDataList(CircleInfo.class);
            if (AppUtils.isEmpty(list)) {
                if (1 == type) {
                    Toaster.showMessageRes(R.string.tip_circle_no_joined_publish);
                } else {
                    Toaster.showMessageRes(R.string.tip_circle_no_joined_send);
                }
                return;
            }

            adapter.addAll(list);
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception e) {
        super.onFailure(requestId, response, callback, e);
    }

    class CircleAdapter extends HeaderFooterAdapter<CircleInfo> {

        private CircleAdapter() {
        }

        @Override
        public void bindItem(ViewHolder holder, CircleInfo data, int position) {
            holder.bindView(R.id.tv_circle_name, data.name);
            ImageView selectedIcon = (ImageView) holder.findView(R.id.img_chose);
            // Compares the bound row index with selectedPosition, so only the chosen row shows the
            // tick and every other row's icon is GONE.
            if (selectedPosition == position) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.item_choose_circle;
        }
    }
}
