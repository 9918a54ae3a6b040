package com.pelnotia.gamebox.base.util;

import org.json.JSONObject;

/**
 * Null-safe reads from a JSONObject. A key may be a dotted path into nested objects, e.g.
 * "data.balance" reads the balance field of the data object. A missing value gives the default.
 */
public class JsonUtils {

    /**
     * Returns the value at key, or null when the object is null, a step of the path is missing or
     * not an object, or the value is JSON null.
     */
    private static Object find(JSONObject json, String key) {
        if (json == null || key == null) return null;
        Object value = json.opt(key);
        if (value == null && key.indexOf('.') > 0) {
            String[] names = key.split("\\.");
            Object node = json;
            for (String name : names) {
                if (!(node instanceof JSONObject)) return null;
                node = ((JSONObject) node).opt(name);
            }
            value = node;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public static int optInt(JSONObject json, String key, int defVal) {
        Object value = find(json, key);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defVal;
    }

    public static long optLong(JSONObject json, String key, long defVal) {
        Object value = find(json, key);
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble((String) value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return defVal;
    }

    public static double optDouble(JSONObject json, String key) {
        Object value = find(json, key);
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    public static float optFloat(JSONObject json, String key) {
        return (float) optDouble(json, key);
    }

    public static String optString(JSONObject json, String key, String defVal) {
        Object value = find(json, key);
        return value == null ? defVal : value.toString();
    }

    public static String getString(JSONObject json, String key) {
        return optString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String defVal) {
        return optString(json, key, defVal);
    }

    public static int getInt(JSONObject json, String key) {
        return optInt(json, key, 0);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        Object value = find(json, key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /**
     * The default's type picks the conversion: Integer, Long, Double, Boolean or String.
     */
    @SuppressWarnings("unchecked")
    public static <T> T optValue(JSONObject json, String key, T defVal) {
        Object result;
        if (defVal instanceof Integer) {
            result = optInt(json, key, (Integer) defVal);
        } else if (defVal instanceof Long) {
            result = optLong(json, key, (Long) defVal);
        } else if (defVal instanceof Double) {
            Object value = find(json, key);
            result = value == null ? defVal : optDouble(json, key);
        } else if (defVal instanceof Boolean) {
            Object value = find(json, key);
            result = value instanceof Boolean ? value : value == null ? defVal : Boolean.valueOf(value.toString());
        } else if (defVal instanceof String) {
            result = optString(json, key, (String) defVal);
        } else {
            Object value = find(json, key);
            result = value == null ? defVal : value;
        }
        return (T) result;
    }
}
