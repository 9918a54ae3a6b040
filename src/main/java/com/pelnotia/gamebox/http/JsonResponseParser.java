/*
 * Turns an OkHttp response into an HttpResponse. The body is Base64 text, decoded to UTF-8 JSON,
 * whose status and return_msg become code and message. Code -1 means an empty body or a missing
 * status; -2 means reading, decoding or JSON parsing threw.
 */
package com.pelnotia.gamebox.http;

import android.text.TextUtils;
import android.util.Base64;

import okhttp3.Response;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.http.ResponseFactory;
import com.pelnotia.gamebox.base.util.JsonUtils;
import com.pelnotia.gamebox.base.util.ResUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * json解析
 */
public class JsonResponseParser implements ResponseFactory {

    @Override
    public HttpResponse create(Response response) {
        HttpResponse result = new HttpResponse();
        result.response = response;
        try {
            // string() reads the whole body and closes it, so the body can be consumed only once
            // per response.
            String base64Encode = response.body().string();
            byte[] base64Decode = Base64.decode(base64Encode, Base64.DEFAULT);
            result.body = new String(base64Decode, StandardCharsets.UTF_8);
            if (!TextUtils.isEmpty(result.body)) {
                result.json = new JSONObject(result.body);
                // Missing keys fall back to -1 and an empty message, so JSON without a status gets
                // the same code as an empty body.
                result.code = JsonUtils.optValue(result.json, "status", -1);
                result.message = JsonUtils.optValue(result.json, "return_msg", "");
            } else {
                result.code = -1;
                result.message = ResUtils.getString(R.string.no_response);
            }
        } catch (Exception e) {
            result.error = e;
            result.code = -2;
            result.message = ResUtils.getString(R.string.parse_err);
        }
        return result;
    }
}
