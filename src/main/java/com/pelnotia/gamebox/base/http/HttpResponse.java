/*
 * Wraps a server reply whose body is a JSON object with code and msg fields, and offers typed
 * lookups and Gson parsing on it. Each constructor fills code and message. code is taken from the
 * JSON; it is -1 for an empty body or a missing code, -2 when reading or parsing fails, and
 * FailedResponse sets -100. Only code 200 counts as success. The show methods toast the message,
 * or a disconnected-network tip when no network is available.
 */
package com.pelnotia.gamebox.base.http;

import android.text.TextUtils;

import okhttp3.Response;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.GsonUtils;
import com.pelnotia.gamebox.base.util.JsonUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.Toaster;

import java.util.List;

import org.json.JSONObject;

public class HttpResponse {
    /**
     * A single instance passed by FailureDispatchTask; changing its fields affects every later
     * use.
     */
    public static HttpResponse FAILED = new FailedResponse();
    public int code = -1;
    public String message = "";
    public Exception error;
    public String body = "";
    public JSONObject json = null;
    /**
     * 原始响应可能为null
     */
    public Response response;

    public HttpResponse() {

    }

    public HttpResponse(Response response) {
        this.response = response;
        try {
            // ResponseBody.string reads the whole body and closes it, so the raw Response cannot
            // be read again. A failure here or in JSON parsing ends in code -2.
            body = response.body().string();
            if (!TextUtils.isEmpty(body)) {
                json = new JSONObject(body);
                // Example: {"code":500,"msg":"busy"} gives code 500 and message busy, so isSuccess
                // returns false.
                code = JsonUtils.optInt(json, "code", -1);
                message = JsonUtils.optString(json, "msg", "");
            } else {
                code = -1;
                message = ResUtils.getString(R.string.no_response);
            }
        } catch (Exception e) {
            error = e;
            code = -2;
            message = ResUtils.getString(R.string.parse_err);
        }
    }

    public HttpResponse(String body) {
        this.body = body;
        if (!TextUtils.isEmpty(body)) {
            try {
                json = new JSONObject(body);
                code = JsonUtils.optInt(json, "code", -1);
                message = JsonUtils.optString(json, "msg", "");
            } catch (Exception e) {
                error = e;
                code = -2;
                message = ResUtils.getString(R.string.parse_err);
            }
        } else {
            code = -1;
            message = ResUtils.getString(R.string.no_response);
        }
    }

    public int getInt(String key, int defVal) {
        return json == null ? defVal : JsonUtils.optInt(json, key, defVal);
    }

    public long getLong(String key, long defVal) {
        return json == null ? defVal : JsonUtils.optLong(json, key, defVal);
    }

    public float getFloat(String key, float defVal) {
        // optFloat takes no default value, so a missing key is detected first by getString
        // returning null.
        return json == null || JsonUtils.getString(json, key) == null ? defVal : JsonUtils.optFloat(json, key);
    }

    public String getString(String key, String defVal) {
        return json == null ? defVal : JsonUtils.optString(json, key, defVal);
    }

    public double getDouble(String key, double defVal) {
        return json == null || JsonUtils.getString(json, key) == null ? defVal : JsonUtils.optDouble(json, key);
    }

    public JSONObject getJsonObject(String key) {
        return JsonUtils.getJSONObject(json, key);
    }

    public String getData() {
        return JsonUtils.getString(json, "data");
    }

    public JSONObject getDataObject() {
        return getJsonObject("data");
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public void showNetworkError() {
        if (!AppUtils.isNetworkAvailable()) {
            Toaster.showMessageRes(R.string.tip_network_disconnect);
        } else {
            // Appends the code, so message busy with code 500 is shown as busy(500).
            Toaster.showMessage(message + "(" + code + ")");
        }
    }

    public void showMessage() {
        if (!AppUtils.isNetworkAvailable()) {
            Toaster.showMessageRes(R.string.tip_network_disconnect);
        } else {
            Toaster.showMessage(message);
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return body;
    }

    public <T> T parseObject(Class<T> cls, String key) {
        return GsonUtils.fromJson(JsonUtils.getString(json, key), cls);
    }

    public <T> List<T> parseDataList(Class<T> cls) {
        return parseList("data", cls);
    }

    public <T> T parseData(Class<T> cls) {
        return parseObject(cls, "data");
    }

    public <T> List<T> parseList(String key, Class<T> cls) {
        // Returns null, not an empty list, when no JSON object was parsed.
        if (json == null) return null;
        List<T> list = GsonUtils.fromJsonList(JsonUtils.getString(json, key), cls);
        return list;
    }
}
