/*
 * Keeps a process-wide list of live FragmentActivity instances with the newest at index 0, which
 * is treated as the top of the stack. Classes in this package add and remove entries through
 * addActivity and removeActivity. Public callers query the list, post work to the top activity, or
 * finish every activity of one task. The list is static and wrapped by
 * Collections.synchronizedList, so the getInstance singleton holds no state of its own.
 */
package com.pelnotia.gamebox.base;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.ui.MainActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    /**
     * Double-checked locking; volatile makes the constructed instance visible to other threads
     * before they skip the lock.
     */
    private static volatile ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    private static List<FragmentActivity> activities = Collections.synchronizedList(new LinkedList<FragmentActivity>());

    void removeActivity(FragmentActivity activity) {
        activities.remove(activity);
    }

    public boolean hasMainActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            FragmentActivity activity = activities.get(i);
            if (activity instanceof MainActivity) return true;
        }
        return false;
    }

    /**
     * Falls back to index 1 when AppUtils.isContextValid rejects index 0, without checking that
     * second entry. For [A rejected, B] it returns B. With a single rejected entry it returns that
     * entry, and with an empty list it returns null.
     */
    public FragmentActivity getTopActivity() {
        FragmentActivity activity = null;
        if (activities.size() > 0) {
            activity = activities.get(0);
        }
        if (AppUtils.isContextValid(activity)) {
            return activity;
        }
        if (activities.size() > 1) {
            return activities.get(1);
        }
        return activity;
    }


    public void runOnTopActivity(Runnable runnable) {
        Activity topActivity = getTopActivity();
        if (AppUtils.isContextValid(topActivity)) topActivity.runOnUiThread(runnable);
    }

    void addActivity(FragmentActivity activity) {
        activities.add(0, activity);
    }

    public void finishTask(int taskId) {
        // Walks from the end so that removing index i does not shift entries that are still to be
        // visited.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getTaskId() == taskId && AppUtils.isContextValid(activity)) {
                activities.remove(i);
                activity.finish();
            }
        }
    }

    public FragmentActivity findActivity(Class aClass) {
        for (FragmentActivity activity : activities) {
            if (activity.getClass() == aClass) return activity;
        }
        return null;
    }
}
