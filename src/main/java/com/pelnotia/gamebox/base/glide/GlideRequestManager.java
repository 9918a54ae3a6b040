/*
 * Request manager whose builders are GlideRequestBuilder instances and whose default options are
 * always GlideRequestOptions. as() creates the builders directly. The other load and type methods
 * call the parent and cast its builder, and each cast holds only when that builder came from as().
 */
package com.pelnotia.gamebox.base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public class GlideRequestManager extends RequestManager {

    /**
     * Glide's lifecycle and tree node decide when this manager pauses, resumes and clears its
     * requests.
     */
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Object model) {
        // A ClassCastException here means the parent built its builder without going through as()
        // below.
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<File> downloadOnly() {
        return (GlideRequestBuilder<File>) super.downloadOnly();
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // glide and context are the parent's fields; passing this ties every builder to this
        // manager.
        return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public GlideRequestBuilder<File> download(Object model) {
        return (GlideRequestBuilder<File>) super.download(model);
    }

    /**
     * The stored default options are always a GlideRequestOptions: any other options are merged into a
     * new one first.
     */
    @Override
    protected void setRequestOptions(RequestOptions defaultOptions) {
        if (defaultOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(defaultOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(defaultOptions));
        }
    }

}
