/*
 * Guards EventBus registration so register and unregister can be called repeatedly, since EventBus
 * throws when a subscriber is registered twice.
 */
package com.pelnotia.gamebox.base.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void register(Object o) {
        if (!EventBus.getDefault().isRegistered(o))
            EventBus.getDefault().register(o);
    }

    public static void unregister(Object o) {
        if (EventBus.getDefault().isRegistered(o))
            EventBus.getDefault().unregister(o);
    }

}
