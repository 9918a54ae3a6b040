/*
 * Uploads one local file to a URL on a shared thread pool and reports to an UploadListener on the
 * main thread. start submits an UploadRunnable, which calls uploadWithRetry. Each attempt runs
 * performUpload, which writes the file and any form fields as a multipart body over
 * HttpURLConnection and reads the reply. Meanwhile a main-thread handler reports totalLength and
 * uploadedLength every 500 ms, and notifySuccess or notifyFailure stops it and posts the result.
 * cancel sets a flag that the worker checks between steps, and clears the listener.
 */
package com.pelnotia.gamebox.base.http.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 文件上传器<br/>
 * 执行在子线程, 回调在主线程
 */
public class FileUploader {

    public static final String TAG = "FileUploader";

    /**
     * Shared by every uploader, so at most three uploads run at a time and the rest wait in the
     * queue.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public String responseBody = "";
    private int responseCode;
    private URL url = null;
    private HttpURLConnection connection = null;
    private DataOutputStream outputStream = null;
    private BufferedReader reader = null;
    private InputStream inputStream = null;

    UploadListener listener;
    UploadRequest uploadData;
    private String fileName;

    long totalLength;
    long uploadedLength;
    boolean cancelled = false;
    private UploadRetryHandler preProcessor;
    private int retryCount = 0;
    private int maxRetries = 2;
    private String method = "POST";
    private boolean multipart = true;

    /**
     * Bound to the main looper, so progress messages and result runnables run on the main thread
     * whatever thread posts them.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new ProgressHandlerCallback(this));
    private Future<?> uploadFuture;

    public FileUploader(UploadRequest request, UploadListener listener) {
        this.uploadData = request;
        this.listener = listener;
        // This preset body is what performUpload returns when it stops for cancellation before
        // reading a reply.
        this.responseBody = "{\"code\":-1}";
    }

    public void scheduleProgressUpdate() {
        handler.sendEmptyMessageDelayed(0, 500);
    }

    public void start() {
        uploadFuture = EXECUTOR.submit(new UploadRunnable(this));
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setPreProcessor(UploadRetryHandler preProcessor) {
        this.preProcessor = preProcessor;
    }

    public void cancel() {
        cancelled = true;
        // Interrupts the worker if the task is still queued or running; the cancelled flag covers
        // code that does not react to interruption.
        if (uploadFuture != null && !uploadFuture.isCancelled() && !uploadFuture.isDone()) {
            uploadFuture.cancel(true);
        }
        this.listener = null;
        // Setting uploadedLength past totalLength and removing message 0 stops the progress loop;
        // with the listener cleared, a result runnable already posted does nothing.
        this.uploadedLength = totalLength + 1;
        this.handler.removeMessages(0);
    }

    /**
     * Loops until an attempt returns, cancellation is seen or the retries run out. Each exception
     * closes the connection and counts one retry: with maxRetries 2, the first failure waits 1 s
     * and tries again, and the second reports code -99. An attempt that returns normally ends the
     * loop, including the missing-file and cancelled exits of performUpload.
     */
    final void uploadWithRetry() {
        while (true) {
            try {
                if (cancelled) {
                    LogUtils.info(TAG, "线程：%s 取消, file:%s, readLength:%d", Thread.currentThread(),
                            uploadData.getFilePath(), uploadedLength);
                    return;
                }

                if (preProcessor != null) {
                    // The retry handler gets the current request and count before every attempt,
                    // including the first with count 0.
                    preProcessor.refreshUploadData(uploadData, retryCount);
                }

                LogUtils.debug(TAG, "startUpload path " + uploadData.getFilePath());

                performUpload();
                return;
            } catch (Exception e) {
                closeConnections();
                retryCount++;
                // When cancelled, no failure is reported; the loop sleeps and then returns at the
                // cancelled check above.
                if (retryCount >= maxRetries && !cancelled) {
                    LogUtils.error(TAG, e);
                    notifyFailure(uploadData.tag, -99, e);
                    return;
                }
                SystemClock.sleep(1000);
            }
        }
    }

    private String performUpload() throws IOException {
        File file = new File(uploadData.getFilePath());
        // A missing or empty file is reported as failure code -100 without throwing, so it is not
        // retried.
        if (!file.exists() || file.length() <= 0) {
            responseBody = "{\"code\":-100}";
            notifyFailure(uploadData.tag, -100, new FileNotFoundException(uploadData.getFilePath() + " isEmpty or not found"));
            return responseBody;
        }

        totalLength = file.length();
        fileName = file.getName();
        scheduleProgressUpdate();

        url = new URL(uploadData.url);

        connection = (HttpURLConnection) url.openConnection();
        // Sends the body in chunks of 8 << 10 = 8192 bytes instead of buffering the whole file to
        // learn its length.
        connection.setChunkedStreamingMode(8 << 10);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(10000);
        // A read timeout of zero or less in the request falls back to 30 s; connecting is limited
        // to 10 s.
        if (uploadData.readTimeout > 0) {
            connection.setReadTimeout(uploadData.readTimeout);
        } else {
            connection.setReadTimeout(30000);
        }
        connection.setRequestMethod(method);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        if (multipart) {
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=******");
        }

        // Body layout: boundary line and file part headers, the file bytes, CRLF, one part per
        // non-empty form field, then the closing boundary.
        outputStream = new DataOutputStream(connection.getOutputStream());
        writeFilePart(outputStream);

        if (multipart) {
            outputStream.writeBytes("\r\n");
        }
        outputStream.flush();

        if (cancelled) {
            LogUtils.info(TAG, "线程：%s 取消1, fileName:%s, readLength:%d", Thread.currentThread(), fileName, uploadedLength);
            closeConnections();
            return responseBody;
        }

        if (AppUtils.isNotEmpty(uploadData.params)) {
            for (Map.Entry<String, String> entry : uploadData.params.entrySet()) {
                writeFormField(outputStream, "--******", entry.getKey(), entry.getValue());
            }
        }

        outputStream.writeBytes("--******--\r\n");
        outputStream.flush();

        // getInputStream throws IOException for statuses of 400 and above, which sends those
        // replies to the retry loop; lower statuses count as success.
        responseCode = connection.getResponseCode();
        reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));

        if (cancelled) {
            LogUtils.info(TAG, "线程：%s 取消2, fileName:%s, readLength:%d", Thread.currentThread(), fileName, uploadedLength);
            closeConnections();
            return responseBody;
        }

        responseBody = reader.readLine();

        LogUtils.info(TAG, "文件：%s 线程：%s result %s", fileName, Thread.currentThread(), responseBody);

        notifySuccess(uploadData.tag, new HttpResponse(responseBody));

        closeConnections();

        return responseBody;
    }

    private void closeConnections() {
        url = null;
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        connection = null;

        AppUtils.closeQuietly(outputStream, inputStream, reader);
    }

    private void writeFormField(DataOutputStream output, String boundary, String fieldName, String fieldValue) throws IOException {
        if (fieldValue == null || fieldValue.length() == 0) {
            return;
        }

        output.writeBytes(boundary + "\r\n");
        output.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"\r\n");
        output.writeBytes("\r\n");
        output.writeBytes(fieldValue + "\r\n");
    }

    private void writeFilePart(DataOutputStream output) throws IOException {
        if (multipart) {
            outputStream.writeBytes("--******\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\""
                    + (TextUtils.isEmpty(uploadData.fieldName) ? "fileContent" : uploadData.fieldName)
                    + "\"; filename=\"" + fileName + "\"\r\n");
            outputStream.writeBytes("Content-Type: application/octet-stream\r\n");
            outputStream.writeBytes("\r\n");
        }

        int length = 0;
        byte[] buffer = new byte[1024];
        inputStream = new FileInputStream(uploadData.getFilePath());
        // Reset on each attempt, so progress starts again from zero after a retry.
        uploadedLength = 0;

        while ((length = inputStream.read(buffer, 0, 1024)) != -1) {
            output.write(buffer, 0, length);
            uploadedLength += length;
            // Checked after each 1024-byte chunk; a break leaves the part incomplete, and
            // performUpload then sees the flag and stops.
            if (cancelled) {
                LogUtils.info(TAG, "线程：%s 取消0, fileName:%s, readLength:%d", Thread.currentThread(), fileName, uploadedLength);
                break;
            }
        }
    }

    private void notifySuccess(String path, HttpResponse result) {
        LogUtils.debug(TAG, "onSuccess path: " + uploadData.getFilePath());

        // Pushing uploadedLength past totalLength and removing message 0 stops the progress loop
        // before the result is posted to the main thread.
        uploadedLength = totalLength + 1;
        handler.removeMessages(0);
        handler.post(new SuccessRunnable(this, path, result));
    }

    private void notifyFailure(String path, int failCode, Exception e) {
        LogUtils.info(TAG, "onFail path: %s, failCode %d", uploadData.getFilePath(), failCode);

        uploadedLength = totalLength + 1;
        handler.removeMessages(0);
        handler.post(new FailureRunnable(this, path, failCode, e));
    }

}
