package com.pelnotia.gamebox.base.common;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity window. The tint shows while enabled; dark mode asks for
 * dark status bar icons.
 */
public class StatusBarHelper
{
    private final Activity activity;

    public StatusBarHelper(Activity activity)
    {
        this.activity = activity;
    }

    public void setTintColor(int color)
    {
        activity.getWindow().setStatusBarColor(color);
    }

    public void setTintEnabled(boolean enabled)
    {
        Window window = activity.getWindow();
        if (enabled)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        else
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setDarkMode(boolean dark)
    {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark)
        {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        else
        {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
