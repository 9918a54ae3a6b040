/*
 * Click handler that launches an installed app: it reads the LocalAppInfo stored as the clicked
 * view's tag and opens the app named by its pckname.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.LocalAppInfo;

class LocalGameClickListener implements View.OnClickListener {
    final MyLocalGameFragment.LocalGameAdapter adapter;

    LocalGameClickListener(MyLocalGameFragment.LocalGameAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openApp(((LocalAppInfo) v.getTag()).pckname);
    }
}
