package com.pelnotia.gamebox;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.channel.DeviceUtils;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host side of the tests: one stand-in server for the whole run, the setting that points the
 * app at it, and waiting on the main looper while the app's calls are answered.
 */
public final class Host {
    private static StubServer server;
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private Host() {
    }

    /** The server at the setting's port (surefire sets gamebox.server from the pom's stub.port). */
    public static synchronized StubServer server() {
        if (server == null) {
            String url = System.getProperty("gamebox.server");
            server = StubServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        }
        return server;
    }

    /**
     * Signs in as LoginActivity does on success (its phone check rests on patterns the first commit
     * hides): the server's user_login answer gives the device its serial and is handed to
     * UserManager.login, and the phone check that it starts is waited for.
     */
    public static UserInfo signIn(String account, String password) {
        try {
            String url = System.getProperty("gamebox.server") + "/app.php/user/user_login";
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(("account=" + account + "&password=" + password).getBytes(StandardCharsets.UTF_8));
            Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            HttpResponse response = new HttpResponse(body.next());
            DeviceUtils.saveSn(response.getDataObject());
            UserInfo info = response.parseData(UserInfo.class);
            UserManager.login(info);
            waitFor(() -> AppPrefs.getInstance().isVerified());
            return info;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, its clock going on with real time (frames, delayed posts), until the
     * condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible texts of a screen, in layout order, then those of its open dialogs. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    collect(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), out);
                }
            }
        }
        return out;
    }

    /** The view with this id in the activity or in one of its open dialogs. */
    public static <T extends View> T find(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null && activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    view = ((DialogFragment) fragment).getDialog().findViewById(id);
                    if (view != null) break;
                }
            }
        }
        @SuppressWarnings("unchecked") T found = (T) view;
        return found;
    }

    /** The text of the latest toast (Toaster shows it in its own view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_text)).getText().toString();
    }

    /** A device with free space on its data partition (Robolectric reports none by default). */
    public static void freeSpace(long megabytes) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (megabytes * 256), (int) (megabytes * 256), (int) (megabytes * 256));
    }

    /** Grants what the launcher asks for, as a user taps "allow". */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Builds and starts the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return launch(type, intent);
    }

    /** Starts an activity as the system does for this intent. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Closes the activity as the system does after finish(). */
    public static void destroy(Activity activity) {
        activity.finish();
        controllers.remove(activity).pause().stop().destroy();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
