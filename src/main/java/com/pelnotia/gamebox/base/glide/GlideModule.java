/*
 * Configures Glide for the app: applyOptions sets the view tag id, the default request options and
 * the disk cache, and registerComponents routes GlideUrl loads through OkHttpUrlLoader.
 */
package com.pelnotia.gamebox.base.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.login.StoragePaths;

import java.io.InputStream;

/**
 * Sets default request options, a disk cache size, and an OkHttp loader for GlideUrl models.
 */
public class GlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide keeps its request on each view under this id rather than the plain view tag, which
        // leaves setTag free for other code.
        ViewTarget.setTagId(R.id.glide_tag_id);
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, and RESOURCE keeps only the
        // decoded, transformed result on disk.
        builder.setDefaultRequestOptions(new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565));                            // 优化内存

        // 250 << 20 is 262,144,000 bytes, so the image cache directory may grow to 250 MiB.
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(StoragePaths.getImageCacheDir(), 250 << 20));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Replaces the loader for GlideUrl models so image streams are fetched through OkHttpUrlLoader.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpLoaderFactory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Only this annotated module configures Glide; modules declared in the manifest are not
        // looked up.
        return false;
    }
}
