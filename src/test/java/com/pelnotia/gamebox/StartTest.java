package com.pelnotia.gamebox;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;

import com.pelnotia.gamebox.ui.GuideActivity;
import com.pelnotia.gamebox.ui.MainActivity;
import com.pelnotia.gamebox.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1 to A3: the launch, the main screen's tabs, the storage check. */
public class StartTest extends AppTest {

    static MainActivity launchThroughGuide() {
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent());
        Host.waitFor(() -> Host.find(splash, R.id.btn_right) != null);
        Host.grantPermissions();
        Host.find(splash, R.id.btn_right).performClick();
        GuideActivity guide = Host.next(splash, GuideActivity.class);
        Host.find(guide, R.id.btn_ignore).performClick();
        return Host.next(guide, MainActivity.class);
    }

    @Test
    public void firstLaunchGoesThroughTheGuideToTheCoinTabAndTheTabsSwitchPages() {
        MainActivity main = launchThroughGuide();
        ViewPager pager = main.findViewById(R.id.vp_content);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((CompoundButton) main.findViewById(R.id.rb_coin)).isChecked());
        // the coin tab shows the price that the server answered
        Host.waitFor(() -> Host.texts(main).contains("Today 1 coin = 0.01 yuan"));
        int[] tabs = {R.id.rb_game, R.id.rb_topline, R.id.rb_coin, R.id.rb_circle, R.id.rb_mine};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // a guest stays on the main screen: no tab's call sends it to sign in
        Host.waitFor(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aLaterLaunchSkipsTheGuide() {
        MainActivity first = launchThroughGuide();
        Host.destroy(first);
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theShowTabExtraPicksTheTab() {
        Intent intent = new Intent().putExtra("showTab", 3);
        MainActivity main = Host.launch(MainActivity.class, intent);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        assertTrue(((CompoundButton) main.findViewById(R.id.rb_circle)).isChecked());
    }

    @Test
    public void aFullDiskStopsTheLaunch() {
        Host.freeSpace(5);
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent());
        Host.waitFor(() -> Host.texts(splash).contains(splash.getString(R.string.tip_disk_is_full)));
        Host.find(splash, R.id.btn_right).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
