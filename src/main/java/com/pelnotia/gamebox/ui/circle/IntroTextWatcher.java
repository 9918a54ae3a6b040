/*
 * Keeps the intro editor's clear icon and remaining-character count in step with the text. Empty
 * text hides the icon and shows 30; otherwise the count is 30 minus the length, e.g. 12 characters
 * leave 18.
 */
package com.pelnotia.gamebox.ui.circle;

import android.text.Editable;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;

class IntroTextWatcher extends SimpleTextWatcher {
	final EditCircleIntroActivity activity;

	IntroTextWatcher(EditCircleIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (0 == s.length()) {
			activity.hideView(R.id.img_clear);
			activity.remainderCountView.setText("30");
		} else {
			activity.showView(R.id.img_clear);
			activity.remainderCountView.setText(String.valueOf(30 - s.length()));
		}
	}
}
