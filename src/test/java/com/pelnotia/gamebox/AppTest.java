package com.pelnotia.gamebox;

import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.util.AlbumManager;
import com.pelnotia.gamebox.config.CacheRegistry;
import com.pelnotia.gamebox.db.DatabaseHolder;
import com.pelnotia.gamebox.login.DownloadManager;
import com.pelnotia.gamebox.login.UploadManager;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.opensdk.EntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * A test of the running app: the stand-in server freshly seeded, a device with free space, and after
 * each test the process ended as Android ends it (Robolectric keeps one class loader, so the app's static
 * stores would otherwise carry over to the next test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void device() {
        Host.server().reset();
        Host.freeSpace(2048);
    }

    @After
    public void endProcess() throws Exception {
        ((List<?>) field(ActivityStack.class, "activities").get(null)).clear();
        ((Map<?, ?>) field(CacheRegistry.class, "prefsMap").get(null)).clear();
        field(UserManager.class, "currentUser").set(null, null);
        field(EventBus.class, "defaultInstance").set(null, null);
        field(DatabaseHolder.class, "instance").set(null, null);
        field(EntryActivity.class, "entryTaskId").set(null, -1);
        DownloadManager.release();
        AlbumManager.clear();
        field(UploadManager.class, "instance").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
