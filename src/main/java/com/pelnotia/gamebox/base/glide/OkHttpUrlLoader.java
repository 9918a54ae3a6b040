/*
 * GlideModule registers this model loader for GlideUrl. The factory holds an OkHttp call factory,
 * build gives that factory to each new loader, and buildLoadData wraps every model in a new
 * OkHttpStreamFetcher. The no-argument factory constructor uses one OkHttpClient, created on first
 * use and shared by every factory built that way.
 */
package com.pelnotia.gamebox.base.glide;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Serves every GlideUrl model through a new OkHttpStreamFetcher that shares one call factory.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory callFactory;

    public OkHttpUrlLoader(Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The model itself serves as the cache key; width, height and options are not used.
        return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(this.callFactory, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl model.
        return true;
    }

    public static class OkHttpLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private static volatile Call.Factory cachedClient;
        private final Call.Factory client;

        private static Call.Factory getInternalClient() {
            // Double-checked locking: the volatile field lets callers skip the lock once the
            // client exists, and the second check inside the lock stops two threads from each
            // creating a client.
            if (cachedClient == null) {
                synchronized (OkHttpLoaderFactory.class) {
                    if (cachedClient == null) {
                        cachedClient = new OkHttpClient();
                    }
                }
            }

            return cachedClient;
        }

        public OkHttpLoaderFactory() {
            this(getInternalClient());
        }

        public OkHttpLoaderFactory(Call.Factory client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(this.client);
        }

        /**
         * Nothing is released, so the shared client outlives the factory.
         */
        @Override
        public void teardown() {
        }
    }
}
