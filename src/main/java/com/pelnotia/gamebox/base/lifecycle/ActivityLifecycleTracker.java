/*
 * Counts activity lifecycle events in static fields to decide whether the app is in the
 * foreground, and queues work until it is. runWhenForeground runs a task at once when resumed
 * activities outnumber paused ones; otherwise it pushes the task onto pendingTasks. Each later
 * resume posts PendingTaskRunner to the top activity's UI thread to drain that queue.
 */
package com.pelnotia.gamebox.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.login.AboutUsRequestListener;
import com.pelnotia.gamebox.ui.GuideActivity;
import com.pelnotia.gamebox.ui.SplashActivity;

import java.util.Stack;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static int resumeCount;
    private static int startCount;
    private static int stopCount;
    private static int pauseCount;
    static Stack<Runnable> pendingTasks = new Stack<>();

    public static void clearPendingTasks() {
        pendingTasks.clear();
    }

    public static boolean isInForeground() {
        // Example: A resumes (1,0), so the app is in the foreground. A opens B: A pauses (1,1) and
        // B resumes (2,1), still foreground. Leaving the app pauses B (2,2), which is background.
        return resumeCount > pauseCount;
    }

    /**
     * 回调是在主线程中调用的
     */
    private static void runPendingTasks() {
        // If ActivityStack has no valid top activity, the runner is not posted and the tasks stay
        // queued.
        ActivityStack.getInstance().runOnTopActivity(new PendingTaskRunner());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumeCount++;
        if (resumeCount > pauseCount) {
            // 不是打开的第一个界面(启动界面)
            if (!(activity instanceof SplashActivity) && !(activity instanceof GuideActivity)) {
                AboutUsRequestListener.getInstance().fetchAboutUs();
            }
            runPendingTasks();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pauseCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static void runWhenForeground(Runnable task) {
        if (isInForeground()) {
            task.run();
        } else {
            // Because pendingTasks is a Stack, queued tasks later run newest first.
            pendingTasks.push(task);
        }
    }
}
