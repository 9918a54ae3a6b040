/*
 * Downloads one GlideUrl for Glide with an OkHttp call. loadData builds the request from the
 * model's URL and headers and enqueues it. OkHttp then calls onResponse or onFailure on its own
 * thread, and these hand a stream or an error to the callback stored by loadData. cleanup closes
 * the stream and the body afterwards, and cancel stops the call in flight.
 */
package com.pelnotia.gamebox.base.glide;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Fetches one GlideUrl model over OkHttp and reports the result to the stored callback.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody response;
    private DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * volatile because cancel may run on another thread than loadData.
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        this.callFactory = client;
        this.glideUrl = url;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : this.glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // The callback is stored before enqueue, since a response can arrive as soon as the call
        // is queued.
        this.callback = callback;
        this.call = this.callFactory.newCall(request);
        this.call.enqueue(this);
    }

    @Override
    public void cleanup() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException ignored) {
        }

        if (this.response != null) {
            this.response.close();
        }

        this.callback = null;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void cancel() {
        // Reads the field once into a local, so the null check and the cancel act on the same
        // call.
        Call local = this.call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // 3 is Log.DEBUG; the failure is logged only when debug logging is enabled for this tag.
        if (Log.isLoggable("OkHttpFetcher", 3)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }

        this.callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is stored before the success check, so cleanup can close it on both paths.
        this.response = response.body();
        if (response.isSuccessful()) {
            Preconditions.checkNotNull(this.response);
            long contentLength = this.response.contentLength();
            // When the length is known, the wrapper makes a stream that ends short of it fail with
            // IOException; -1 means unknown and is not checked.
            this.stream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
            this.callback.onDataReady(this.stream);
        } else {
            // Statuses outside 200 to 299 fail the load with the status message and code.
            this.callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }

    }
}
