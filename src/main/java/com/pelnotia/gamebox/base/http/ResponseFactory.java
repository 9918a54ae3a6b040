/*
 * Converts a raw OkHttp Response into an HttpResponse or a subclass of it.
 */
package com.pelnotia.gamebox.base.http;

import okhttp3.Response;

public interface ResponseFactory {
    HttpResponse create(Response response);
}
