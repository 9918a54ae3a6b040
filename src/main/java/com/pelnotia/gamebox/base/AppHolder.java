/*
 * Stores the Application for static access. In init it registers ActivityLifecycleTracker for
 * every activity's lifecycle events and sets up screen sizes; getApplication returns null until
 * init has run.
 */
package com.pelnotia.gamebox.base;

import android.app.Application;

import com.pelnotia.gamebox.base.lifecycle.ActivityLifecycleTracker;
import com.pelnotia.gamebox.base.util.UiUtils;

public class AppHolder {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void init(Application app) {
        application = app;
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
        application.registerActivityLifecycleCallbacks(tracker);
        UiUtils.initScreenSize();
    }
}
