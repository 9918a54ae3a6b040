/*
 * Keeps option calls typed as GlideRequestBuilder and keeps the builder's requestOptions as
 * GlideRequestOptions. centerCrop, fitCenter and placeholder convert the options on first use. The
 * remaining overrides call the parent and return this. Instances are created by
 * GlideRequestManager.as.
 */
package com.pelnotia.gamebox.base.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so the instances come from GlideRequestManager in this package.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * If getMutableOptions() is not yet a GlideRequestOptions, a new one is built from requestOptions
     * first, so after every call requestOptions holds this type. fitCenter and placeholder do the same.
     */
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) this.getMutableOptions()).centerCrop();
        } else {
            // Copies every setting of the current options into a new GlideRequestOptions before
            // cropping, so nothing set earlier is lost.
            this.requestOptions = (new GlideRequestOptions()).apply(this.requestOptions).centerCrop();
        }

        return this;
    }

    public GlideRequestBuilder<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) this.getMutableOptions()).fitCenter();
        } else {
            this.requestOptions = (new GlideRequestOptions()).apply(this.requestOptions).fitCenter();
        }

        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast holds only while the parent's clone keeps this builder's runtime class.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * resourceId is shown while the load runs; as in the two methods above, the result is stored
     * back into requestOptions.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) this.getMutableOptions()).placeholder(resourceId);
        } else {
            this.requestOptions = (new GlideRequestOptions()).apply(this.requestOptions).placeholder(resourceId);
        }

        return this;
    }

    /**
     * These overrides only narrow the return type so chains stay on GlideRequestBuilder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        super.apply(requestOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        super.listener(requestListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        // The parent records the model; the chain stays on this type so the custom option methods
        // remain callable after load.
        super.load(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }
}
