/*
 * Receives push SDK callbacks in an intent service. onCreate prepares one shared notification
 * builder with auto-cancel, icons and a white color, on a channel that is created on API 26 and
 * later. Transmitted messages go to PushMessageTask on the main thread, which fills in that
 * builder and posts the notification. A new client id binds the logged-in account as an alias; the
 * other callbacks only log.
 */
package com.pelnotia.gamebox.third;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.login.UserManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * GT PushService继承IntentService服务,用于接收个推的消息
 */
public class GTService extends GTIntentService {
    /**
     * Shared by every PushMessageTask, which overwrites the intent, ticker, title and text before
     * each build; the styling set in onCreate carries over to every notification.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    /**
     * Each PushMessageTask runs on the main thread in arrival order through this handler, so two
     * messages never modify the shared builder at the same time.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = "com.pelnotia.gamebox.push";
        // Notification channels exist only from API 26; on older versions the builder does not use
        // the channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "game_box_push", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setColor(Color.WHITE);
        notificationBuilder.setSmallIcon(R.drawable.ic_small_icon);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        log("onNotificationMessageArrived ->  title " + gtNotificationMessage.getTitle() + " content " + gtNotificationMessage.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        log("onNotificationMessageClicked ->  title " + gtNotificationMessage.getTitle() + " content " + gtNotificationMessage.getContent());
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        log("onReceiveClientId -> clientid = " + cid);

        // The alias is bound only when a user is logged in; otherwise the client id is just
        // logged.
        if (UserManager.isLoggedIn()) {
            boolean bindResult = PushManager.getInstance().bindAlias(getApplicationContext(), UserManager.getAccount());
            log("bindAlias -> " + UserManager.getAccount() + " " + bindResult);
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        log("onReceiveCommandResult -> " + gtCmdMessage.getAction());
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        mainHandler.post(new PushMessageTask(this, gtTransmitMessage));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        log("onReceiveOnlineState -> " + online);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        log("onReceiveServicePid -> " + pid);
    }

    private void log(String text) {
        LogUtils.log("GTIntentService", text);
    }
}
