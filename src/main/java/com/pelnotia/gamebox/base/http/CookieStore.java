package com.pelnotia.gamebox.base.http;

import c.A;
import c.o;
import c.q;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cookies are keyed by httpUrl.g(). A later save for the same key replaces the stored list instead
 * of merging.
 */
public class CookieStore implements q {
    private HashMap<String, List<o>> cookieMap = new HashMap<>();

    @Override
    public void a(A httpUrl, List<o> list) {
        cookieMap.put(httpUrl.g(), list);
    }

    @Override
    public List<o> a(A httpUrl) {
        List<o> list = cookieMap.get(httpUrl.g());
        // An unknown key gets a new empty list each time, never null.
        return list == null ? new ArrayList<o>() : list;
    }
}
