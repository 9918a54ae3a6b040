/*
 * Copies the text of the activity's aidouIdText view to the clipboard, with surrounding whitespace
 * trimmed, when the view is clicked.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.util.StringUtils;

class CopyTextClickListener implements View.OnClickListener {
	final MyCircleHomePageActivity activity;

	CopyTextClickListener(MyCircleHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StringUtils.copyToClipboard(activity.aidouIdText.getText().toString().trim());
	}
}
