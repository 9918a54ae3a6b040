/*
 * Pages one user's posts for their home page, hiding the author avatar and name on every row. When
 * the shown user is not the signed-in one, createEmptyView also builds a header of up to five of
 * that user's most visited circles. It binds the five header slots and sends request 1073.
 * onSuccess then fills the slots through showCircles, and onClick maps slot n to the n-th circle.
 */
package com.pelnotia.gamebox.ui.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.CircleDynamicInfo;
import com.pelnotia.gamebox.bean.CircleInfo;
import com.pelnotia.gamebox.login.UserManager;

import java.util.List;

/**
 * 用户个人主页动态列表
 */
public class PrivateDynamicListFragment extends CircleDynamicListFragment implements View.OnClickListener {
    /**
     * Stays -1 when no uid argument arrived; loadHomeCircles then sends nothing.
     */
    private int userId = -1;
    private View headerView = null;
    private RelativeLayout headerLayout;
    private final int[] layoutIds = {R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5};
    private final int[] imageIds = {R.id.img_circle_1, R.id.img_circle_2, R.id.img_circle_3, R.id.img_circle_4, R.id.img_circle_5};
    private final int[] nameIds = {R.id.tv_name_1, R.id.tv_name_2, R.id.tv_name_3, R.id.tv_name_4, R.id.tv_name_5};
    /**
     * Each view array is one longer than its id array, and index 0 is never filled. Slot n (1 to
     * 5) therefore lines up with ll_n and with circle n - 1 in homeCircles.
     */
    private LinearLayout[] itemLayouts = new LinearLayout[layoutIds.length + 1];
    private VImageView[] itemImages = new VImageView[imageIds.length + 1];
    private TextView[] itemNames = new TextView[nameIds.length + 1];

    private List<CircleInfo> homeCircles;

    public static PrivateDynamicListFragment newInstance(int uid) {
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        PrivateDynamicListFragment fragment = new PrivateDynamicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            userId = getArguments().getInt("uid");
        }
    }

    /**
     * Request 1095 fetches the given page of posts for userId, and the result of execute is
     * returned unchanged.
     */
    @Override
    protected int createRequest(int page, HttpRequest request) {
        request.setPath("CirclePublish/getHomePage");
        request.setRequestId(1095);
        request.addParam("page", page);
        request.addParam("uid", userId);
        request.setMethod(0);
        return request.execute(this);
    }

    @Override
    protected void readCircleIdArgument() {

    }

    @Override
    protected List<CircleDynamicInfo> requestData(int requestId, HttpResponse response, okhttp3.Call callback) {
        return response.parseDataList(CircleDynamicInfo.class);
    }

    /**
     * Asks circle/lists for that user's circles (type 1, ordered by visits) under id 1073, the id
     * onSuccess watches for.
     */
    private void loadHomeCircles() {
        if (-1 == userId) return;
        HttpRequest request = getLoadingHelper();
        request.setPath("circle/lists");
        request.setRequestId(1073);
        request.addParam("type", 1);
        request.addParam("uid", userId);
        request.addParam("orderby", "visit");
        request.execute(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_1:
                openCircle(1);
                break;

            case R.id.ll_2:
                openCircle(2);
                break;

            case R.id.ll_3:
                openCircle(3);
                break;

            case R.id.ll_4:
                openCircle(4);
                break;

            case R.id.ll_5:
                openCircle(5);
                break;
        }
    }

    /**
     * index is one-based. Taps before data arrives or past the list end are ignored; with three
     * circles, ll_2 opens homeCircles.get(1).
     */
    private void openCircle(int index) {
        if (null == homeCircles || 0 == homeCircles.size() || index > homeCircles.size()) {
            return;
        }
        CircleHomePageActivity.start(homeCircles.get(index - 1).id);
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        // The header is built only when viewing another user's page. On one's own page headerView
        // stays null, no circle request is sent, and the slot arrays stay empty.
        if (UserManager.getUserId() != userId) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            headerView = inflater.inflate(R.layout.item_his_circle_home_page_head, parent, false);
            headerLayout = headerView.findViewById(R.id.rl_header);
            for (int i = 0; i < layoutIds.length; i++) {
                itemLayouts[i + 1] = headerView.findViewById(layoutIds[i]);
                itemImages[i + 1] = headerView.findViewById(imageIds[i]);
                itemNames[i + 1] = headerView.findViewById(nameIds[i]);
                itemLayouts[i + 1].setOnClickListener(this);
            }
            // Sent only after the slots are bound, because showCircles writes into them.
            loadHomeCircles();
        }
        return headerView;
    }

    @Override
    protected void bindOptionsButton(HeaderFooterAdapter.ViewHolder holder, CircleDynamicInfo data, int position) {
        // Every row hides author avatar and name, tints the circle name orange and shows
        // img_options2 with its row position as tag.
        holder.findView(R.id.img_head).setVisibility(View.GONE);
        holder.findView(R.id.tv_user_name).setVisibility(View.GONE);
        ((TextView) holder.findView(R.id.tv_circle_name)).setTextColor(Color.parseColor("#ff833b"));
        final ImageView view = (ImageView) holder.findView(R.id.img_options2);
        view.setVisibility(View.VISIBLE);
        view.setTag(position);
        view.setOnClickListener(new PrivateImageClickListener(this, view));
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        // The base class sees every response first; the switch then picks out the circle header
        // reply.
        super.onSuccess(requestId, response, callback);
        switch (requestId) {
            case 1073:
                List<CircleInfo> circles = response.parseDataList(CircleInfo.class);
                // With no circles the whole header block is hidden instead of showing five empty
                // slots.
                if (circles == null || circles.size() == 0) {
                    if (headerLayout != null) {
                        headerLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                showCircles(circles);
                return;
        }
    }

    /**
     * Fills slots 1 to min(size, 5) and makes the rest invisible, which keeps their space. For
     * example, 3 circles fill slots 1 to 3 and hide 4 and 5, while 8 circles fill all five and
     * ignore the rest. size is at least 1, since onSuccess returns on an empty list.
     */
    private void showCircles(List<CircleInfo> circles) {
        this.homeCircles = circles;
        int size = circles.size();
        if (size == 1) {
            itemLayouts[1].setVisibility(View.VISIBLE);
            itemImages[1].loadUrl(homeCircles.get(0).icon);
            itemNames[1].setText(homeCircles.get(0).name);
            for (int i = 2; i < 6; i++) {
                itemLayouts[i].setVisibility(View.INVISIBLE);
            }
        } else if (size == 2 || size == 3 || size == 4 || size == 5) {
            for (int i = 1; i < size + 1; i++) {
                itemLayouts[i].setVisibility(View.VISIBLE);
                itemImages[i].loadUrl(homeCircles.get(i - 1).icon);
                itemNames[i].setText(homeCircles.get(i - 1).name);
            }
            for (int i = size + 1; i < 6; i++) {
                itemLayouts[i].setVisibility(View.INVISIBLE);
            }
        } else {
            for (int i = 1; i < 6; i++) {
                itemLayouts[i].setVisibility(View.VISIBLE);
                itemImages[i].loadUrl(homeCircles.get(i - 1).icon);
                itemNames[i].setText(homeCircles.get(i - 1).name);
            }
        }
    }

}
