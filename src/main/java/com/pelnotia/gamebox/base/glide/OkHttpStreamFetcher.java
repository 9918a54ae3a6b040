package com.pelnotia.gamebox.base.glide;

import android.util.Log;

import b.b.a.g.i;
import b.b.a.j;

import c.H;
import c.K;
import c.M;
import c.g;

import com.bumptech.glide.load.c.l;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Fetches one l model over OkHttp and reports the result to the stored callback.
 */
public class OkHttpStreamFetcher implements com.bumptech.glide.load.a.d_2<InputStream>, g {
    private final c.f.a_2 callFactory;
    private final l glideUrl;
    private InputStream stream;
    private M response;
    private com.bumptech.glide.load.a.d_2.a_2<? super InputStream> callback;
    /**
     * Volatile because cancel can run on a different thread from the one that starts the call.
     */
    private volatile c.f call;

    public OkHttpStreamFetcher(c.f.a_2 client, l url) {
        this.callFactory = client;
        this.glideUrl = url;
    }

    /**
     * Copies the URL and every header into the request, then enqueues it with this object as the
     * result callback.
     */
    @Override
    public void a(j priority, com.bumptech.glide.load.a.d_2.a_2<? super InputStream> callback) {
        H.a_2 requestBuilder = new H.a_2();
        requestBuilder.b(this.glideUrl.c());
        for (Map.Entry<String, String> headerEntry : this.glideUrl.b().entrySet()) {
            requestBuilder.a(headerEntry.getKey(), headerEntry.getValue());
        }
        H request = requestBuilder.a();
        // The callback is stored before enqueueing, so a fast response never finds it unset.
        this.callback = callback;
        this.call = this.callFactory.a(request);
        this.call.a(this);
    }

    /**
     * An IOException from closing the stream is ignored, so the response still gets closed.
     */
    @Override
    public void b() {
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
    public Class<InputStream> a() {
        return InputStream.class;
    }

    @Override
    public com.bumptech.glide.load.a_2 c() {
        return com.bumptech.glide.load.a_2.REMOTE;
    }

    @Override
    public void cancel() {
        c.f local = this.call;
        if (local != null) {
            local.cancel();
        }
    }

    /**
     * Level 3 is Log.DEBUG, so the failure is logged only when debug logging is enabled for this
     * tag.
     */
    @Override
    public void a(c.f call, IOException e) {
        if (Log.isLoggable("OkHttpFetcher", 3)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }

        this.callback.a(e);
    }

    /**
     * On success the body stream, wrapped with its content length, goes to the callback. Any other
     * status is reported as an error built from the response.
     */
    @Override
    public void a(c.f call, K response) {
        this.response = response.a();
        if (response.f()) {
            i.a(this.response);
            long contentLength = this.response.b();
            this.stream = b.b.a.g.c_2.a(this.response.a(), contentLength);
            this.callback.a(this.stream);
        } else {
            this.callback.a(new com.bumptech.glide.load.e_2(response.g(), response.c()));
        }

    }
}
