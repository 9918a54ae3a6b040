/*
 * Handles the channel popup's dismissal. It shows the toggle view again, saves through the manager
 * view when the close didn't come from onClosePanel, notifies the listener if subscriptions
 * changed, and then sets firstOpen back to true.
 */
package com.pelnotia.gamebox.ui.topline.channel.popup;

import android.view.View;
import android.widget.PopupWindow;

 class PopupDismissListener  implements PopupWindow.OnDismissListener {
    final ChannelPopup panel;

    PopupDismissListener(ChannelPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onDismiss() {
        panel.toggleView.setVisibility(View.VISIBLE);
        if (panel.firstOpen) {
            panel.syncSubscribeState();
        }
        if (panel.subscribeChanged) {
            panel.listener.onPanelDismissed();
        }
        panel.firstOpen = true;
    }
}
