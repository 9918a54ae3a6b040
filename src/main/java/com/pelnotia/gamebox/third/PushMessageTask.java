/*
 * Turns one transmitted push payload into a system notification, running on the main thread. The
 * payload is parsed as JSON, and only type 0 is shown, using its title and content. Tapping the
 * notification opens PushActionActivity, which receives the data string as the extra "data". The
 * notification is built with the service's shared builder and posted under the tag push.
 */
package com.pelnotia.gamebox.third;

import android.app.PendingIntent;
import android.content.Intent;

import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.ui.common.PushActionActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

class PushMessageTask implements Runnable {
    final GTTransmitMessage message;
    final GTService service;

    PushMessageTask(GTService service, GTTransmitMessage gTTransmitMessage) {
        this.service = service;
        this.message = gTTransmitMessage;
    }

    @Override
    public void run() {
        try {
            // The payload bytes are decoded with the platform's default charset.
            String payloadData = new String(this.message.getPayload());
            LogUtils.log("GTIntentService", "onReceiveMessageData -> " + payloadData);
            JSONObject pushObj = new JSONObject(payloadData);
            // A missing type reads as -1, and like any other nonzero type it produces no
            // notification.
            if (pushObj.optInt("type", -1) == 0) {
                // getString throws when title, content or data is missing, and the catch below
                // then drops the message. For example, {"type":0,"title":"T"} posts nothing.
                String title = pushObj.getString("title");
                String content = pushObj.getString("content");
                Intent pushIntent = new Intent(this.service, PushActionActivity.class);
                pushIntent.putExtra("data", pushObj.getString("data"));
                // Intents that differ only in extras match, so each notification gets its own
                // request code, the id it is notified under.
                PendingIntent pendingIntent = PendingIntent.getActivity(this.service, this.message.hashCode(), pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.service.notificationBuilder.setContentIntent(pendingIntent);
                this.service.notificationBuilder.setTicker(title);
                this.service.notificationBuilder.setContentTitle(title);
                this.service.notificationBuilder.setContentText(content);
                this.service.notificationManager.notify("push", this.message.hashCode(), this.service.notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
