/*
 * Upload callbacks, which FileUploader delivers on the main thread; path carries the request's
 * tag.
 */
package com.pelnotia.gamebox.base.http.upload;

import com.pelnotia.gamebox.base.http.HttpResponse;

public interface UploadListener {

    void onSuccess(String path, HttpResponse response);

    void onFailure(String path, int code, Exception e);

    void onProgress(String path, long read, long total);

}
