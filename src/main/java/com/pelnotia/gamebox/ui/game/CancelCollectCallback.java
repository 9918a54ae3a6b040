/*
 * Response handler for the request sent by CancelCollectConfirmListener. On success it removes the
 * confirmed row from the favorites adapter and shows the no-more state once the list is empty. On
 * failure it only shows an error toast and leaves the row in place.
 */
package com.pelnotia.gamebox.ui.game;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.Toaster;

import okhttp3.Call;

class CancelCollectCallback implements HttpRequest.RequestListener {
    final CancelCollectConfirmListener parent;

    CancelCollectCallback(CancelCollectConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(int reqId, HttpResponse response, Call callback) {
        // The position was captured when the dialog opened and is reached through the confirm
        // listener and its owning click listener.
        parent.owner.fragment.adapter.removeItem(parent.position);
        if (parent.owner.fragment.adapter.getDataCount() == 0)
            parent.owner.fragment.showNoMore();
    }

    @Override
    public void onFailure(int reqId, HttpResponse response, Call callback, Exception e) {
        Toaster.showMessageRes(R.string.tip_operation_fail);
    }
}
