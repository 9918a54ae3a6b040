/*
 * After a completed share, reports the shared game's id to MineralPowerManager. The activity's
 * detail must already be non-null, because it is dereferenced without a check.
 */
package com.pelnotia.gamebox.ui.game;

import com.pelnotia.gamebox.channel.MineralPowerManager;
import com.pelnotia.gamebox.ui.common.ShareFragment;

class GameShareCallback implements ShareFragment.ShareCallback {
    final GameDetailActivity activity;

    GameShareCallback(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShared() {
        MineralPowerManager.getInstance().shareGame(activity.detail.id);
    }
}
