/*
 * Sends the red-packet open request when run, with the dialog's detailInfo number as the "no"
 * parameter and request id 1048. RedPacketOpeningRequestCallback handles the reply.
 */
package com.pelnotia.gamebox.ui.dialog;

import com.pelnotia.gamebox.base.http.HttpRequest;

class RedPacketOpeningRequestRunnable implements Runnable {
    final RedPacketOpeningDialog dialog;

    RedPacketOpeningRequestRunnable(RedPacketOpeningDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        HttpRequest request = HttpRequest.create();
        request.setPath("red_packet/open");
        request.setRequestId(1048);
        request.addParam("no", dialog.detailInfo.no);
        request.execute(new RedPacketOpeningRequestCallback(this));
    }
}
