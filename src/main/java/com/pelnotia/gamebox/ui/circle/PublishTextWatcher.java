/*
 * Shows how many of 140 characters remain in the post field. The value is not clamped, so 150
 * characters show -10.
 */
package com.pelnotia.gamebox.ui.circle;

import android.text.Editable;

import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;

class PublishTextWatcher extends SimpleTextWatcher {
	final PublishDynamicActivity activity;

	PublishTextWatcher(PublishDynamicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		int remainder = 140 - s.length();
		activity.tvRemainder.setText(String.valueOf(remainder));
	}
}
