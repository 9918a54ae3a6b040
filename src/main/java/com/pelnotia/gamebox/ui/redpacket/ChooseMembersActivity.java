/*
 * Shows the members of one circle as a multi-select list and returns the ticked members to the
 * caller. The caller's earlier selection arrives in the launch bundle. When request 1088 returns,
 * markSelected ticks the matching members by user_id before the rows are added, and the count sets
 * the finish label in the title. Row clicks and the select-all button flip isSelected on the
 * member objects and keep selectedCount in step. The finish button then either warns or calls
 * submitSelection, which collects the flagged members.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.CircleMemberInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChooseMembersActivity extends TitleActivity implements HeaderFooterAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Read from the launch intent, with -1 when it is absent, and sent to the server as circle_id.
     */
    private int circleId;
    private EmptyStateConfig listHelper;
    /**
     * Holds the caller's earlier selection until the members load, then is reused by
     * submitSelection as the output list.
     */
    private List<CircleMemberInfo> selectedMembers;
    /**
     * Number of ticked members. It decides whether finish is allowed and is shown in the finish
     * label.
     */
    private int selectedCount = 0;

    private MemberAdapter memberAdapter;

    /**
     * Rebuilds the result from the adapter's flags rather than from the incoming list, so an
     * earlier pick that is not among the loaded members is not returned.
     */
    private void submitSelection() {
        List<CircleMemberInfo> list = memberAdapter.getItems();
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        } else {
            selectedMembers.clear();
        }
        for (CircleMemberInfo data : list) {
            if (data.isSelected) {
                selectedMembers.add(data);
            }
        }

        Intent intent = new Intent();
        // The cast holds because the list is either the ArrayList read from the intent or the one
        // created above.
        intent.putParcelableArrayListExtra("selectedMembersList", (ArrayList<? extends Parcelable>) selectedMembers);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadMembers() {
        HttpRequest request = getLoadingHelper();
        request.setPath("circle_member/lists");
        request.setRequestId(1088);
        request.addParam("circle_id", circleId);
        request.execute(this);
    }

    public static void start(int circleId, List<CircleMemberInfo> selectedMembers, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("circleId", circleId);
        // The current selection goes into the bundle so the screen opens with those members
        // already ticked.
        bundle.putParcelableArrayList("selectedMemberList", (ArrayList<? extends Parcelable>) selectedMembers);
        AppUtils.startTopActivityForResult(ChooseMembersActivity.class, requestCode, bundle);
    }

    private void selectAll() {
        // Ticks every loaded member and sets the count to the full size, so 12 members give a
        // label like finish(12). It returns early when nothing is loaded.
        if (null == memberAdapter || memberAdapter.getDataCount() == 0) return;
        for (CircleMemberInfo data : memberAdapter.getItems()) {
            data.isSelected = true;
        }
        selectedCount = memberAdapter.getDataCount();
        titleBar.rightText.setTextColor(getResources().getColor(R.color.orange));
        titleBar.setRightText(getString(R.string.finish) + "(" + selectedCount + ")");
        memberAdapter.notifyDataSetChanged();
    }

    private void initList() {
        listHelper = new EmptyStateConfig(findView(R.id.simple_rcv_root));
        listHelper.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new MemberAdapter();
        memberAdapter.setOnItemClickListener(this);
        listHelper.setAdapter(memberAdapter);
        listHelper.setRefreshEnabled(false);
        listHelper.setLoadMoreEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_all:
                selectAll();
                break;
            case R.id.tv_title_right:
                // Tapping finish with nothing ticked only shows a warning.
                if (0 == selectedCount) {
                    Toaster.showMessageRes(R.string.tip_choose_members);
                } else {
                    submitSelection();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_members);
        circleId = getIntent().getIntExtra("circleId", -1);
        // May be null when the caller passed no selection, and each method that reads it checks
        // for null first.
        selectedMembers = getIntent().getParcelableArrayListExtra("selectedMemberList");
        initViews();
    }

    /**
     * Ticks the fresh rows whose user_id matches an earlier pick. The count is then rebuilt from
     * the flags, replacing the provisional count set in initViews. For example, 3 members carried
     * over with 2 still in the circle gives a count of 2.
     */
    private void markSelected(List<CircleMemberInfo> list) {
        if (selectedMembers == null || selectedMembers.size() == 0) return;
        for (CircleMemberInfo item : selectedMembers) {
            for (CircleMemberInfo data : list) {
                if (item.user_id == data.user_id) {
                    data.isSelected = true;
                    break;
                }
            }
        }
        selectedCount = 0;
        for (CircleMemberInfo data : list) {
            if (data.isSelected) {
                selectedCount++;
            }
        }
        refreshFinishText();
    }

    private void refreshFinishText() {
        // With zero selected the plain label is shown in a faded orange; otherwise the label
        // carries the count, for example finish(4), in full orange.
        if (0 == selectedCount) {
            titleBar.setRightText(R.string.finish);
            titleBar.rightText.setTextColor(Color.parseColor("#66ff833b"));
        } else {
            titleBar.rightText.setTextColor(getResources().getColor(R.color.orange));
            titleBar.setRightText(getString(R.string.finish) + "(" + selectedCount + ")");
        }
    }

    private void initViews() {
        titleBar.setTitle(R.string.choose_members);
        if (selectedMembers == null || selectedMembers.size() == 0) {
            titleBar.setRightText(R.string.finish);
            titleBar.rightText.setTextColor(Color.parseColor("#66ff833b"));
        } else {
            // A provisional count taken from the carried-over list. It is shown before the load
            // and recomputed in markSelected.
            selectedCount = selectedMembers.size();
            titleBar.setRightText(getString(R.string.finish) + "(" + selectedCount + ")");
        }
        titleBar.setRightClickListener(this);
        setOnClick(R.id.btn_choose_all, this);
        initList();
        loadMembers();
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        if (1088 == requestId) {
            List<CircleMemberInfo> list = response.parseDataList(CircleMemberInfo.class);
            // An empty reply resets the count, because the carried-over selection can match no
            // row.
            if (AppUtils.isEmpty(list)) {
                selectedCount = 0;
                refreshFinishText();
                listHelper.showEmpty();
                return;
            }
            // Flags must be set before addAll so the first bind already shows the ticks.
            markSelected(list);
            memberAdapter.addAll(list);
            listHelper.showContent();
            listHelper.setRefreshing(false);
            showView(R.id.btn_choose_all);
            // The select-all button appears only once rows exist, and its text includes the row
            // count.
            setViewData(R.id.btn_choose_all, getString(R.string.choose_all_members, list.size()));
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception e) {
        if (1088 == requestId) {
            listHelper.setRefreshing(false);
            listHelper.showError();
        }
        // Runs for every failed request, not only 1088, so the select-all button is hidden after
        // any failure.
        hideView(R.id.btn_choose_all);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Flips one member's flag and moves the count by one in the matching direction. Ticking a
        // row while 2 are selected makes 3, and unticking it brings the count back to 2.
        boolean flag = memberAdapter.getItems().get(position).isSelected;
        memberAdapter.getItems().get(position).isSelected = !flag;

        if (flag) {
            selectedCount--;
        } else {
            selectedCount++;
        }

        refreshFinishText();
        memberAdapter.notifyItemChanged(position);
    }

    private class MemberAdapter extends HeaderFooterAdapter<CircleMemberInfo> {

        @Override
        public void bindItem(ViewHolder holder, CircleMemberInfo data, int position) {

            holder.bindView(R.id.tv_member, data.nickname);
            ImageView selectedIcon = (ImageView) holder.findView(R.id.img_chose);
            if (data.isSelected) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift when the tick toggles.
                selectedIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.item_choose_members;
        }
    }
}
