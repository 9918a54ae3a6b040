/*
 * Relays connectivity changes: each broadcast gives every registered listener the current
 * AppUtils.isNetworkAvailable result. The listener list is static and synchronized, so all
 * receiver instances share it and entries stay until unregistered.
 */
package com.pelnotia.gamebox.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnotia.gamebox.base.util.AppUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static List<NetworkStateListener> listeners = Collections.synchronizedList(new LinkedList<NetworkStateListener>());

    public static void registerListener(NetworkStateListener list) {
        // A listener already present is not added again, so it hears each broadcast once.
        if (listeners.contains(list)) {
            return;
        }
        listeners.add(list);
    }
    public static void unregisterListener(NetworkStateListener list) {
        listeners.remove(list);
    }
    public NetworkStateReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Walking from the end lets a listener unregister itself during its callback without
        // skipping the others.
        int i = listeners.size() - 1;
        while (i >= 0) {
            if (listeners.get(i) != null) {
                listeners.get(i).onNetworkStateChanged(AppUtils.isNetworkAvailable());
            }
            i--;
        }
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean connected);
    }
}
