/*
 * Requests UserManager user info when a broadcast arrives in a different calendar month than
 * lastMonth, which starts as the month at construction.
 */
package com.pelnotia.gamebox.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnotia.gamebox.login.UserManager;

import java.util.Calendar;

public class DateChangeReceiver extends BroadcastReceiver {
    private int lastMonth;

    public DateChangeReceiver() {
        lastMonth = Calendar.getInstance().get(Calendar.MONTH);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Only inequality is tested, so December (11) to January (0) also triggers a refresh.
        if (lastMonth != month) {
            lastMonth = month;
            UserManager.requestUserInfo();
        }
    }
}
