package com.pelnotia.gamebox.base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.b.a.e.g;
import b.b.a.q;

import com.bumptech.glide.manager.i;
import com.bumptech.glide.manager.o;

import java.io.File;

/**
 * Request manager that hands out GlideRequestBuilder instances.
 */
public class GlideRequestManager extends q {

    public GlideRequestManager(b.b.a.e_2 glide, i lifecycle, o treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder<Drawable> b(Object model) {
        return (GlideRequestBuilder<Drawable>) super.b(model);
    }

    @Override
    public GlideRequestBuilder<Bitmap> c() {
        return (GlideRequestBuilder<Bitmap>) super.c();
    }

    @Override
    public GlideRequestBuilder<Drawable> d() {
        return (GlideRequestBuilder<Drawable>) super.d();
    }

    @Override
    public GlideRequestBuilder<File> e() {
        return (GlideRequestBuilder<File>) super.e();
    }

    /**
     * Builds GlideRequestBuilder instances; the casts in the other methods throw
     * ClassCastException for any other builder type.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(this.d, this, resourceClass, this.e);
    }

    public GlideRequestBuilder<Drawable> loadString(String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    @Override
    public GlideRequestBuilder<File> a(Object model) {
        return (GlideRequestBuilder<File>) super.a(model);
    }

    /**
     * The stored default options are always a GlideRequestOptions: any other g is merged into a
     * new one first.
     */
    @Override
    protected void a(g defaultOptions) {
        if (defaultOptions instanceof GlideRequestOptions) {
            super.a(defaultOptions);
        } else {
            super.a(new GlideRequestOptions().a(defaultOptions));
        }
    }

}
