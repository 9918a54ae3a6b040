/*
 * Option type used across the glide package: GlideRequestManager stores its defaults as this type,
 * and GlideRequestBuilder converts its per-request options to it through apply. The overrides add
 * no behavior to the parent; they only return this type, so a chain such as new
 * GlideRequestOptions().centerCrop().placeholder(id) type-checks without casts.
 */
package com.pelnotia.gamebox.base.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

/**
 * Re-declares each chainable option method with this class as the return type, so option chains
 * keep GlideRequestOptions without casting at every step. Each cast throws ClassCastException if
 * the parent returns any other RequestOptions type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * After lock, Glide rejects further changes to these options unless autoClone was set; this
     * returns this directly instead of casting the parent's result.
     */
    @Override
    public final GlideRequestOptions lock() {
        super.lock();
        return this;
    }

    /**
     * The optional variants apply the transformation only to resource types Glide has one for, and
     * skip the rest instead of failing.
     */
    @Override
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public final GlideRequestOptions clone() {
        // The cast relies on the parent's clone keeping the runtime class, so the copy is also a
        // GlideRequestOptions.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean b) {
        // Passing true makes the load skip Glide's memory cache; the disk cache still applies.
        return (GlideRequestOptions) super.skipMemoryCache(b);
    }

    @Override
    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final GlideRequestOptions sizeMultiplier(float f) {
        // Glide accepts only multipliers from 0 to 1 and throws IllegalArgumentException for
        // anything else; 0.5 asks for half the target size.
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy q) {
        return (GlideRequestOptions) super.diskCacheStrategy(q);
    }

    @Override
    public final GlideRequestOptions priority(Priority j) {
        return (GlideRequestOptions) super.priority(j);
    }

    @Override
    public final GlideRequestOptions placeholder(int i) {
        return (GlideRequestOptions) super.placeholder(i);
    }

    @Override
    public final GlideRequestOptions error(Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    public final GlideRequestOptions onlyRetrieveFromCache(boolean b) {
        // Passing true makes loads fail, instead of fetching, when the resource is in no cache.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(b);
    }

    @Override
    public final GlideRequestOptions override(int i, int i1) {
        // Fixes the requested decode size instead of using the size of the target.
        return (GlideRequestOptions) super.override(i, i1);
    }

    @Override
    public final GlideRequestOptions signature(com.bumptech.glide.load.Key g) {
        // The key becomes part of the cache key, so a new key makes Glide miss entries cached
        // under the old one.
        return (GlideRequestOptions) super.signature(g);
    }

    @Override
    public final <T> GlideRequestOptions set(Option<T> i, T t) {
        return (GlideRequestOptions) super.set(i, t);
    }

    @Override
    public final GlideRequestOptions decode(Class<?> aClass) {
        return (GlideRequestOptions) super.decode(aClass);
    }

    @Override
    public final GlideRequestOptions format(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    @Override
    public final GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy j) {
        return (GlideRequestOptions) super.downsample(j);
    }

    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> m) {
        return (GlideRequestOptions) super.transform(m);
    }

    /**
     * Merges another options object into this one. GlideRequestBuilder and GlideRequestManager use
     * it to turn plain RequestOptions into this type.
     */
    @Override
    public final GlideRequestOptions apply(RequestOptions g) {
        return (GlideRequestOptions) super.apply(g);
    }

    @Override
    public final GlideRequestOptions autoClone() {
        // Once set, changes made after lock() go to a copy instead of failing.
        return (GlideRequestOptions) super.autoClone();
    }

}
