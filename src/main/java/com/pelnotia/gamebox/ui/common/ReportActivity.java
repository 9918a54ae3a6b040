/*
 * Lets the user report a published dynamic, a headline comment or a game review, using a reason
 * picked from a two-column list. The static starters pack the target id, user name, comment text
 * and, for the first two kinds, a type flag into the extras. onCreate reads these and closes when
 * the id is negative. The adapter checks the row equal to selectedIndex. Picking the last row
 * shows a text box whose trimmed text replaces the listed reason. Submitting sends the reason to
 * one of three endpoints chosen by the flags, and a successful reply shows a toast and closes the
 * screen.
 */
package com.pelnotia.gamebox.ui.common;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;

import java.util.Arrays;

/**
 * 举报
 */
public class ReportActivity extends TitleActivity implements HeaderFooterAdapter.OnItemClickListener {
    private ReportReasonAdapter adapter;
    private EditText reasonInput;
    /**
     * Index into the reason list. It starts at 0, and the last index means a custom reason.
     */
    private int selectedIndex;
    private boolean isDynamic = false;
    private boolean isTopLine = false;
    public int targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_report);
        titleBar.setTitle(R.string.report);

        // A missing extra gives -1, so only negative ids are rejected and 0 is accepted.
        targetId = getIntent().getIntExtra("targetId", -1);
        isDynamic = getIntent().getBooleanExtra("isReportDynamic", false);
        isTopLine = getIntent().getBooleanExtra("isReportTopLine", false);
        if (targetId < 0) {
            Toaster.showMessageRes(R.string.tip_data_error);
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        String userName = getIntent().getStringExtra("userName");
        String comment = getIntent().getStringExtra("comment");

        // Only the dynamic flag changes the heading; headline reports use the comment wording.
        if (isDynamic) {
            setViewData(R.id.tv_report_x, Html.fromHtml(getString(R.string.report_x_dynamic, userName)));
        } else {
            setViewData(R.id.tv_report_x, Html.fromHtml(getString(R.string.report_x_comment, userName)));
        }
        setViewData(R.id.tv_comment, comment);

        reasonInput = findView(R.id.edt_other_reason);
        RecyclerView rcv_reason = findView(R.id.rcv_reason);
        rcv_reason.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ReportReasonAdapter();
        String[] array = getResources().getStringArray(R.array.report_reason);
        adapter.setItems(Arrays.asList(array));
        adapter.setOnItemClickListener(this);
        rcv_reason.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        selectedIndex = 0;
    }

    @SuppressWarnings("unused")
    public void onClick(View v) {
        // The reason text itself is sent, not its index.
        String reason = adapter.getItem(selectedIndex);
        // The last entry, for example index 5 of six reasons, stands for a custom reason. An empty
        // custom text shows a hint, opens the keyboard and aborts the submit.
        if (selectedIndex == adapter.getDataCount() - 1) {//其他
            reason = reasonInput.getText().toString().trim();
            if (AppUtils.isEmpty(reason)) {
                Toaster.showMessageRes(R.string.hint_other_reason);
                UiUtils.showSoftInput(reasonInput);
                return;
            }
        }
        // The dynamic flag is checked first, so if both flags were set the dynamic endpoint is
        // used. Each endpoint names its id parameter differently.
        if (isDynamic) {
            HttpRequest req = getLoadingHelper();
            req.setPath("CirclePublish/accuse");
            req.setRequestId(1114);
            req.setLoadingView(showLoading());
            req.addParam("publish_id", targetId);
            req.addParam("reason", reason);
            req.execute(this);
        } else if (isTopLine) {
            HttpRequest req = getLoadingHelper();
            req.setPath("headline/commentReport");
            req.setRequestId(1116);
            req.setLoadingView(showLoading());
            req.addParam("commentId", targetId);
            req.addParam("reason", reason);
            req.execute(this);
        } else {
            HttpRequest req = getLoadingHelper();
            req.setPath("game/accuse_review");
            req.setRequestId(1062);
            req.setLoadingView(showLoading());
            req.addParam("review_id", targetId);
            req.addParam("reason", reason);
            req.execute(this);
        }
    }

    public static void startReport(int targetId, String userName, String comment) {
        Bundle bd = new Bundle();
        bd.putInt("targetId", targetId);
        bd.putString("userName", userName);
        bd.putString("comment", comment);

        AppUtils.startTopActivity(ReportActivity.class, bd);
    }

    /**
     * Sets only the headline flag; passing false makes it an ordinary review report.
     */
    public static void startReportTopLine(boolean isTopLine, int targetId, String userName, String comment) {
        Bundle bd = new Bundle();
        bd.putBoolean("isReportTopLine", isTopLine);
        bd.putInt("targetId", targetId);
        bd.putString("userName", userName);
        bd.putString("comment", comment);

        AppUtils.startTopActivity(ReportActivity.class, bd);
    }

    /**
     * Sets only the dynamic flag; passing false makes it an ordinary review report.
     */
    public static void startReportDynamic(int targetId, String userName, String comment, boolean isDynamic) {
        Bundle bd = new Bundle();
        bd.putInt("targetId", targetId);
        bd.putString("userName", userName);
        bd.putString("comment", comment);
        bd.putBoolean("isReportDynamic", isDynamic);

        AppUtils.startTopActivity(ReportActivity.class, bd);
    }

    @Override
    public void onSuccess(int taskId, HttpResponse resp, okhttp3.Call callback) {
        // All three request types share this handler, so any successful reply closes the screen.
        Toaster.showMessageRes(R.string.report_success);
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Records the tapped row and redraws so bindItem moves the check mark. The text box is
        // shown only when the last row is tapped.
        selectedIndex = position;
        reasonInput.setVisibility(position == adapter.getDataCount() - 1 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public class ReportReasonAdapter extends HeaderFooterAdapter<String> {
        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_report_reason;
        }

        @Override
        public void bindItem(ViewHolder holder, String item, int position) {
            CheckedTextView textView = holder.bindView(R.id.ctv_reason, item);
            // The checked state reads the activity's selectedIndex, which the inner adapter class
            // can reach directly.
            textView.setChecked(selectedIndex == position);
        }
    }
}
