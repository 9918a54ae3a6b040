/*
 * Lazily creates one PrefsBase per type key and caches it, so AppPrefs.getInstance and
 * UserPrefs.getInstance return the same object on each call.
 */
package com.pelnotia.gamebox.config;

import com.pelnotia.gamebox.base.common.PrefsBase;

import java.util.HashMap;
import java.util.Map;

public class CacheRegistry {
    private static Map<String, PrefsBase> prefsMap = new HashMap<>();

    public static PrefsBase getPrefs(String type) {
        PrefsBase prefs = prefsMap.get(type);
        if (null == prefs) {
            // Unknown keys make createPrefs return null, and that null is stored as well.
            prefs = createPrefs(type);
            prefsMap.put(type, prefs);
        }

        return prefs;
    }

    private static PrefsBase createPrefs(String type) {
        switch (type) {
            case PREF_APP:
                return new AppPrefs();
            case PREF_USER:
                return new UserPrefs();
        }
        return null;
    }

    public static final String PREF_APP = "_app";
    public static final String PREF_USER = "_user";
}
