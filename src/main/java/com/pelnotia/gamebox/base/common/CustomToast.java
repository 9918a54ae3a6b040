package com.pelnotia.gamebox.base.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast with a custom view. Toaster and MineralPowerToast keep a reference to the one shown last
 * so it can be cancelled.
 */
public class CustomToast extends Toast
{
    public CustomToast(Context context)
    {
        super(context);
    }
}
