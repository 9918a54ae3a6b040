/*
 * Wraps one shared Gson instance for JSON conversion. Both fromJson overloads print and log a
 * JsonSyntaxException and return null, while other exceptions propagate.
 */
package com.pelnotia.gamebox.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {
    private static Gson gson;

    static {
        gson = new Gson();
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException jex) {
            jex.printStackTrace();
            LogUtils.error("GsonTools", jex);
        }
        return null;
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        // Builds an ArrayList<T> type at runtime so Gson produces elements of cls rather than the
        // untyped maps that a plain List.class would give.
        return fromJson(json, new ListParameterizedType(cls));
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException jex) {
            jex.printStackTrace();
            LogUtils.error("GsonTools", jex);
        }
        return null;
    }
}
