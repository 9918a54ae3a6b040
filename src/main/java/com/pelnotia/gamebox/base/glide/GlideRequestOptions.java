package com.pelnotia.gamebox.base.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.b.a.e.g;
import b.b.a.j;

import com.bumptech.glide.load.b.q;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.m;

/**
 * Re-declares each chainable option method with this class as the return type, so option chains
 * keep GlideRequestOptions without casting at every step. Each cast throws ClassCastException if
 * the parent returns any other g type.
 */
public final class GlideRequestOptions extends g implements Cloneable {

    /**
     * Unlike the other overrides, this one ignores the parent's return value and always returns
     * this instance.
     */
    @Override
    public final GlideRequestOptions F() {
        super.F();
        return this;
    }

    @Override
    public final GlideRequestOptions G() {
        return (GlideRequestOptions) super.G();
    }

    @Override
    public final GlideRequestOptions H() {
        return (GlideRequestOptions) super.H();
    }

    @Override
    public final GlideRequestOptions I() {
        return (GlideRequestOptions) super.I();
    }

    @Override
    public final GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public final GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public final GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions b(boolean b) {
        return (GlideRequestOptions) super.b(b);
    }

    @Override
    public final GlideRequestOptions b(Drawable drawable) {
        return (GlideRequestOptions) super.b(drawable);
    }

    @Override
    public final GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public final GlideRequestOptions a(float f) {
        return (GlideRequestOptions) super.a(f);
    }

    @Override
    public final GlideRequestOptions a(q q) {
        return (GlideRequestOptions) super.a(q);
    }

    @Override
    public final GlideRequestOptions a(j j) {
        return (GlideRequestOptions) super.a(j);
    }

    @Override
    public final GlideRequestOptions a(int i) {
        return (GlideRequestOptions) super.a(i);
    }

    @Override
    public final GlideRequestOptions a(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    @Override
    public final GlideRequestOptions a(boolean b) {
        return (GlideRequestOptions) super.a(b);
    }

    @Override
    public final GlideRequestOptions a(int i, int i1) {
        return (GlideRequestOptions) super.a(i, i1);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.g g) {
        return (GlideRequestOptions) super.a(g);
    }

    @Override
    public final <T> GlideRequestOptions a(i<T> i, T t) {
        return (GlideRequestOptions) super.a(i, t);
    }

    @Override
    public final GlideRequestOptions a(Class<?> aClass) {
        return (GlideRequestOptions) super.a(aClass);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.b_2 decodeFormat) {
        return (GlideRequestOptions) super.a(decodeFormat);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.d.a.j j) {
        return (GlideRequestOptions) super.a(j);
    }

    @Override
    public final GlideRequestOptions a(m<Bitmap> m) {
        return (GlideRequestOptions) super.a(m);
    }

    /**
     * Merges another options object into this one. GlideRequestBuilder and GlideRequestManager use
     * it to turn plain g options into this type.
     */
    @Override
    public final GlideRequestOptions a(g g) {
        return (GlideRequestOptions) super.a(g);
    }

    @Override
    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }

}
