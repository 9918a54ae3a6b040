/*
 * Static helpers shared across the app: quiet closing, context and index checks, and a size
 * measure for strings, collections, maps, arrays and sparse arrays. They also open files and apps,
 * check the network, and build intents for services and activities. The "top" variants take the
 * current activity from ActivityStack and do nothing when there is none. openApp, isAppInstalled
 * and isNetworkAvailable work from the Application held by AppHolder.
 */
package com.pelnotia.gamebox.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.AppHolder;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AppUtils {

    /**
     * Null entries are skipped, and a failing close is printed without stopping the remaining
     * ones, so one bad stream does not leave the others open.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c == null)
                continue;
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isContextValid(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // An Activity is valid only when it is not finishing, the platform is API 17 or
            // higher, and it is not destroyed; any other non-null context is valid.
            return !activity.isFinishing() && Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing, so a null
     * result can also mean a stored null element.
     */
    public static <T> T getOrNull(List<T> list, int position) {
        if (list == null) return null;
        if (position < 0 || position >= list.size()) return null;
        return list.get(position);
    }

    public static boolean isEmpty(Object obj) {
        // Anything sizeOf cannot measure counts as empty, and a whitespace-only string is empty
        // because its trimmed length is 0.
        return sizeOf(obj) <= 0;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static boolean isValidIndex(int position, Object obj) {
        // Uses the same measure, so for a String the bound is its trimmed length: position 2 in "
        // ab " is invalid because the trimmed size is 2.
        return position >= 0 && position < sizeOf(obj);
    }

    public static int sizeOf(Object obj) {
        if (obj == null)
            return 0;
        // String is tested before CharSequence so that only plain strings are trimmed; other char
        // sequences report their full length.
        if (obj instanceof String) {
            return ((String) obj).trim().length();
        } else if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length();
        } else if (obj instanceof Collection<?>) {
            return ((Collection<?>) obj).size();
        } else if (obj instanceof Map<?, ?>) {
            return ((Map<?, ?>) obj).size();
        } else if (obj instanceof SparseArray) {
            return ((SparseArray<?>) obj).size();
        } else if (obj.getClass().isArray()) {
            return Array.getLength(obj);
        } else if (obj instanceof SparseBooleanArray) {
            return ((SparseBooleanArray) obj).size();
        } else if (obj instanceof SparseIntArray) {
            return ((SparseIntArray) obj).size();
        } else if (obj instanceof SparseLongArray) {
            return ((SparseLongArray) obj).size();
        }
        // Any other type, including a single non-container object, measures 0.
        return 0;
    }

    /**
     * 判断当前是否在主线程
     */
    public static boolean isMainThread() {
        // A thread without a Looper has a null myLooper and so reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 尝试打开本地文件
     *
     * @param path 文件路径
     */
    public static void openFile(Context context, String path) {
        // Blank paths are dropped before a File is built.
        if (StringUtils.isBlank(path))
            return;

        openFile(context, new File(path));
    }

    /**
     * A missing file is ignored, but startActivity failures propagate to the caller, unlike
     * openApp(String).
     */
    public static void openFile(Context context, File file) {
        if (!file.exists())
            return;

        Intent intent = FileIntents.getFileIntent(file);
        context.startActivity(intent);
    }

    public static void openApp(String packageName) {
        // Blank names return early; every exception from resolving or launching is printed and
        // swallowed, so callers get no signal of failure.
        try {
            if (StringUtils.isBlank(packageName))
                return;

            Context app = AppHolder.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(packageName);
            app.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startService(Context context, Class<?> cls, Bundle args) {
        Intent intent = new Intent(context, cls);
        // Extras are copied only when args is non-null, so a null Bundle launches with no extras.
        if (args != null)
            intent.putExtras(args);
        context.startService(intent);
    }

    public static void startActivityForResult(Activity context, Class<?> cls, int requestCode, Bundle args) {
        Intent intent = new Intent(context, cls);
        if (args != null)
            intent.putExtras(args);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Activity context, Class<?> cls, Bundle args) {
        Intent intent = new Intent(context, cls);
        if (args != null)
            intent.putExtras(args);
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (StringUtils.isBlank(packageName))
            return false;

        // Installation is judged by whether the package has a launch intent, so a package without
        // a launcher activity reads as not installed.
        PackageManager manager = AppHolder.getApplication().getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
        return launchIntent != null;
    }

    public static boolean isNetworkAvailable() {
        try {
            // Returns true only when a connectivity manager and an active network both exist and
            // that network reports available; any Throwable yields false.
            Context context = AppHolder.getApplication();
            //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager manager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != manager) {
                //获取网络连接管理的对象
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (null != info) {
                    //判断当前网络是否可用
                    if (info.isAvailable()) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void startTopService(Class<?> cls, Bundle args) {
        // Starts from whatever activity ActivityStack reports on top; with none, nothing starts
        // and no error is raised.
        FragmentActivity act = ActivityStack.getInstance().getTopActivity();
        if (act != null) {
            startService(act, cls, args);
        }
    }

    public static void startTopActivity(Class<?> cls, Bundle args) {
        FragmentActivity act = ActivityStack.getInstance().getTopActivity();
        if (act != null) {
            startActivity(act, cls, args);
        }
    }

    public static void startTopActivity(Class<?> cls) {
        FragmentActivity act = ActivityStack.getInstance().getTopActivity();
        if (act != null) {
            startActivity(act, cls, null);
        }
    }

    public static void startTopActivityForResult(Class<?> cls, int requestCode, Bundle args) {
        FragmentActivity act = ActivityStack.getInstance().getTopActivity();
        if (act != null) {
            startActivityForResult(act, cls, requestCode, args);
        }
    }
}
