package com.pelnotia.gamebox;

import android.app.Activity;
import android.widget.RadioButton;

import com.pelnotia.gamebox.ui.GuideActivity;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the launcher activity under Robolectric against the stand-in server,
 * follows the app to the main screen and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static void print(Activity activity) {
        print(activity, "");
    }

    static void print(Activity activity, String part) {
        System.out.println("== " + activity.getClass().getSimpleName() + part);
        for (String text : Host.texts(activity)) System.out.println("   " + text);
    }

    @Test
    public void start() {
        Host.server();
        Host.freeSpace(2048);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor(() -> Host.find(splash, R.id.btn_right) != null);
        print(splash);
        Host.grantPermissions();
        Host.find(splash, R.id.btn_right).performClick();
        GuideActivity guide = Host.next(splash, GuideActivity.class);
        print(guide);
        Host.find(guide, R.id.btn_start).performClick();
        MainActivity main = Host.next(guide, MainActivity.class);
        Host.waitFor(() -> Host.texts(main).size() > 8);
        print(main, ", tab " + ((RadioButton) main.findViewById(R.id.rb_coin)).getText());
        int[] tabs = {R.id.rb_game, R.id.rb_topline, R.id.rb_circle, R.id.rb_mine};
        for (int tab : tabs) {
            RadioButton button = main.findViewById(tab);
            button.performClick();
            Host.waitFor(() -> true);
            print(main, ", tab " + button.getText());
        }
    }
}
