/* Stand-in for Getui's PushManager (com.igexin.sdk), which no registry here serves: keeps the
   service classes the app registers. With no push server here, aliases are not bound; a caller
   (a test) delivers a pass-through message with sendTransmitMessage. */
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private GTIntentService intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push side anew: the intent service is created again on the next message. */
    public void initialize(Context context, Class<?> serviceClass) {
        pushServiceClass = serviceClass;
        intentService = null;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (serviceClass != intentServiceClass)
            intentService = null;
        intentServiceClass = serviceClass;
    }

    /** No push server here: the alias is not bound. */
    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    /** No push server here: nothing to unbind. */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return false;
    }

    /**
     * Hands a pass-through message with the payload to the registered GTIntentService, created
     * (onCreate) on the application context the first time. False when nothing is registered.
     */
    public synchronized boolean sendTransmitMessage(Context context, byte[] payload) throws Exception {
        if (pushServiceClass == null || intentServiceClass == null)
            return false;
        Context app = context.getApplicationContext();
        if (intentService == null) {
            GTIntentService service = intentServiceClass.getDeclaredConstructor().newInstance();
            service.attach(app);
            service.onCreate();
            intentService = service;
        }
        intentService.onReceiveMessageData(app, new GTTransmitMessage(payload));
        return true;
    }
}
