package com.pelnotia.gamebox.base.glide;

import android.content.Context;

import b.b.a.e.a.i;
import b.b.a.e.g;
import b.b.a.f_2;
import b.b.a.k;

import com.bumptech.glide.load.b.q;
import com.bumptech.glide.load.c.l;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.util.StorageUtils;

import java.io.InputStream;

/**
 * Sets default request options, a disk cache size, and an OkHttp loader for l models.
 */
public class GlideModule extends b.b.a.c.a_2 {

    @Override
    public void a(Context context, f_2 builder) {
        i.a(R.id.glide_tag_id);
        builder.a(new g()
                .b()
                .a(q.d)
                .a(com.bumptech.glide.load.b_2.PREFER_RGB_565));                            // 优化内存

        // 250 << 20 = 262,144,000 bytes, a 250 MiB disk cache in the app's image cache directory.
        builder.a(new com.bumptech.glide.load.b.b.e_2(StorageUtils.getImageCacheDir(), 250 << 20));
    }

    @Override
    public void a(Context context, b.b.a.e_2 glide, k registry) {
        // Replaces the loader for l models so image streams are fetched through OkHttpUrlLoader.
        registry.b(l.class, InputStream.class, new OkHttpUrlLoader.OkHttpLoaderFactory());
    }

    @Override
    public boolean a() {
        return false;
    }
}
