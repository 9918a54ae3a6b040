package com.pelnotia.gamebox.base.glide;

import c.E;

import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.u;
import com.bumptech.glide.load.c.v;
import com.bumptech.glide.load.c.y;
import com.bumptech.glide.load.j;

import java.io.InputStream;

/**
 * Serves every l model through a new OkHttpStreamFetcher that shares one call factory.
 */
public class OkHttpUrlLoader implements u<l, InputStream> {
    private final c.f.a_2 callFactory;

    public OkHttpUrlLoader(c.f.a_2 client) {
        this.callFactory = client;
    }

    @Override
    public u.a_2<InputStream> a(l model, int width, int height, j options) {
        return new u.a_2<>(model, new OkHttpStreamFetcher(this.callFactory, model));
    }

    @Override
    public boolean a(l model) {
        return true;
    }

    public static class OkHttpLoaderFactory implements v<l, InputStream> {
        /**
         * Volatile for double-checked locking; without it another thread could see a partly built
         * client.
         */
        private static volatile c.f.a_2 cachedClient;
        private final c.f.a_2 client;

        /**
         * Lazily creates one client, shared by every factory made with the no-argument
         * constructor.
         */
        private static c.f.a_2 getInternalClient() {
            if (cachedClient == null) {
                synchronized (OkHttpLoaderFactory.class) {
                    if (cachedClient == null) {
                        cachedClient = new E();
                    }
                }
            }

            return cachedClient;
        }

        public OkHttpLoaderFactory() {
            this(getInternalClient());
        }

        public OkHttpLoaderFactory(c.f.a_2 client) {
            this.client = client;
        }

        @Override
        public u<l, InputStream> a(y multiFactory) {
            return new OkHttpUrlLoader(this.client);
        }

        /**
         * Nothing is released, so the shared client outlives the factory.
         */
        @Override
        public void a() {
        }
    }
}
