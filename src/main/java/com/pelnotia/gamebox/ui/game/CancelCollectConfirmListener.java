/*
 * Confirm-button handler that looks up the favorite game at the stored position and posts a
 * collect_game request for it with status 0. The response goes to CancelCollectCallback.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.bean.GameInfo;

class CancelCollectConfirmListener implements View.OnClickListener {
    final CancelCollectClickListener owner;
    final int position;

    CancelCollectConfirmListener(CancelCollectClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        GameInfo info = owner.fragment.adapter.getItem(position);
        // If the stored position no longer maps to an item, no request is sent.
        if (info == null)
            return;
        HttpRequest request = owner.fragment.getLoadingHelper();
        request.setPath("game/collect_game");
        request.setRequestId(1023);
        request.addParam("game_id", info.id);
        request.addParam("status", 0);
        request.execute(new CancelCollectCallback(this));
    }
}
