package com.pelnotia.gamebox.base.http;

import c.K;

/**
 * Builds the HttpResponse for a raw response.
 */
public interface ResponseFactory {
    HttpResponse create(K response);
}
