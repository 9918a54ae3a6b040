package com.pelnotia.gamebox.base.http;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cookies are keyed by httpUrl.host(). A later save for the same key replaces the stored list instead
 * of merging.
 */
public class CookieStore implements CookieJar {
    private HashMap<String, List<Cookie>> cookieMap = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        cookieMap.put(httpUrl.host(), list);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
        List<Cookie> list = cookieMap.get(httpUrl.host());
        // An unknown key gets a new empty list each time, never null.
        return list == null ? new ArrayList<Cookie>() : list;
    }
}
