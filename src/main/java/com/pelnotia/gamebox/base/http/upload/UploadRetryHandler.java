/*
 * FileUploader calls this before every upload attempt with the request and the retry count so far.
 */
package com.pelnotia.gamebox.base.http.upload;

public interface UploadRetryHandler {

    UploadRequest refreshUploadData(UploadRequest uploadData, int retryCount);

}
