/*
 * Cancel button of the delete-confirmation dialog: it dismisses the fragment's options popup if
 * one exists, and sends no request.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

class DeleteCancelClickListener implements View.OnClickListener {
	final MoreOptionsClickListener dialogListener;

	DeleteCancelClickListener(MoreOptionsClickListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public void onClick(View v) {
		if (null != dialogListener.fragment.optionsPopup) {
			dialogListener.fragment.optionsPopup.dismiss();
		}
	}
}
