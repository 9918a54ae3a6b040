/*
 * Confirm button for deleting the user's own post: it dismisses the options popup, then sends a
 * delete request for the post held by the owning MoreOptionsClickListener.
 */
package com.pelnotia.gamebox.ui.circle;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;

class DeleteConfirmClickListener implements View.OnClickListener {
	final MoreOptionsClickListener dialogListener;

	DeleteConfirmClickListener(MoreOptionsClickListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public void onClick(View v) {
		if (null != dialogListener.fragment.optionsPopup) {
			dialogListener.fragment.optionsPopup.dismiss();
		}
		HttpRequest request = dialogListener.fragment.getLoadingHelper();
		request.setPath("CirclePublish/delMyPublish");
		request.setRequestId(1113);
		request.addParam("publish_id", dialogListener.info.id);
		// The fragment receives the response and can tell it apart from other calls by request id
		// 1113.
		request.execute(dialogListener.fragment);
	}
}
