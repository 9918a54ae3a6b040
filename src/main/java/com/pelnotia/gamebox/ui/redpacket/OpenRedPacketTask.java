/*
 * When run, posts red_packet/open as request 1048 with the current packet's no, reporting back to
 * activity.self.
 */
package com.pelnotia.gamebox.ui.redpacket;

import com.pelnotia.gamebox.base.http.HttpRequest;

class OpenRedPacketTask implements Runnable {
    final DismantlRedEnvelopeActivity activity;

    OpenRedPacketTask(DismantlRedEnvelopeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no current packet the task does nothing, so no request goes out.
        if (null != activity.currentPacket) {
            HttpRequest request = activity.getLoadingHelper();
            request.setPath("red_packet/open");
            request.setRequestId(1048);
            request.addParam("no", activity.currentPacket.no);
            request.execute(activity.self);
        }
    }
}
