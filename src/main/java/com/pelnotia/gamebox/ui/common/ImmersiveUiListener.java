package com.pelnotia.gamebox.ui.common;

import android.view.View;
import android.view.Window;

/**
 * Keeps the share dialog laid out under the status bar when the system bars change.
 */
class ImmersiveUiListener implements View.OnSystemUiVisibilityChangeListener {
    final ShareFragment fragment;
    final Window window;

    ImmersiveUiListener(ShareFragment fragment, Window window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
