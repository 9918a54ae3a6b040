package com.pelnotia.gamebox.base.glide;

import android.content.Context;

import b.b.a.e.g;
import b.b.a.n;
import b.b.a.q;

/**
 * Typed request builder whose option helpers keep the stored options as GlideRequestOptions.
 */
public class GlideRequestBuilder<TranscodeType> extends n<TranscodeType> implements Cloneable {

    GlideRequestBuilder(b.b.a.e_2 glide, q requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * If the value from a() is not yet a GlideRequestOptions, a new one is built from h first, so
     * after every call h holds this type. fitCenter and placeholder follow the same pattern.
     */
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if (a() instanceof GlideRequestOptions) {
            this.h = ((GlideRequestOptions) this.a()).d();
        } else {
            this.h = (new GlideRequestOptions()).a(this.h).d();
        }

        return this;
    }

    public GlideRequestBuilder<TranscodeType> fitCenter() {
        if (a() instanceof GlideRequestOptions) {
            this.h = ((GlideRequestOptions) this.a()).e();
        } else {
            this.h = (new GlideRequestOptions()).a(this.h).e();
        }

        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        if (a() instanceof GlideRequestOptions) {
            this.h = ((GlideRequestOptions) this.a()).a(resourceId);
        } else {
            this.h = (new GlideRequestOptions()).a(this.h).a(resourceId);
        }

        return this;
    }

    /**
     * These a overrides only narrow the return type so chains stay on GlideRequestBuilder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> a(g requestOptions) {
        super.a(requestOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(b.b.a.e.f<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(String string) {
        super.a(string);
        return this;
    }
}
