package com.pelnotia.gamebox.base.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnotia.gamebox.base.AppHolder;

/**
 * One SharedPreferences file per store, named by the store type. Writes are applied
 * asynchronously; reads see them at once.
 */
public class PrefsBase
{
    private final SharedPreferences prefs;

    protected PrefsBase(String name)
    {
        prefs = AppHolder.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored string, or null. */
    public String getValue(String key)
    {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue)
    {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue)
    {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue)
    {
        return prefs.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        return prefs.getBoolean(key, defValue);
    }

    public void putString(String key, String value)
    {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value)
    {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value)
    {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value)
    {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key)
    {
        prefs.edit().remove(key).apply();
    }
}
