/*
 * Shows the circle-name editor's clear icon while the field has text, and hides it when the text
 * becomes empty. No character count is kept here.
 */
package com.pelnotia.gamebox.ui.circle;

import android.text.Editable;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.listener.SimpleTextWatcher;

class NameTextWatcher extends SimpleTextWatcher {
	final EditCircleNameActivity activity;

	NameTextWatcher(EditCircleNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (0 == s.length()) {
			activity.hideView(R.id.img_clear);
		} else {
			activity.showView(R.id.img_clear);
		}
	}
}
