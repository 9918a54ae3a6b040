/*
 * Handles the More button on a post. The post's author gets a delete confirmation dialog whose two
 * buttons are the cancel and confirm listeners. Anyone else is sent to the report screen with the
 * post's id, author nickname and content.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.bean.CircleDynamicInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.common.ReportActivity;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

class MoreOptionsClickListener implements View.OnClickListener {
	final CircleDynamicListFragment fragment;
	final CircleDynamicInfo info;

	MoreOptionsClickListener(CircleDynamicListFragment fragment, CircleDynamicInfo info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		if (info.user_id == UserManager.getUserId()) {
			TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
			builder.setContent(R.string.tip_del_circle_dynamic);
			// Both dialog listeners read this object's fragment and info fields, which is how the
			// confirm button knows which post id to delete.
			builder.setLeftListener(new DeleteCancelClickListener(MoreOptionsClickListener.this));
			builder.setRightListener(new DeleteConfirmClickListener(MoreOptionsClickListener.this));
			builder.show();
		} else {
			// 动态举报
			if (null != fragment.optionsPopup) {
				fragment.optionsPopup.dismiss();
			}
			// The popup is dismissed before reporting only on this branch. On the delete branch,
			// the dialog buttons dismiss it.
			ReportActivity.startReportDynamic(info.id, info.nickname, info.post_content, true);
		}
	}
}
