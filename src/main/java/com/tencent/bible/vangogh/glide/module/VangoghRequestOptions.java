/*
 * Subclasses Glide's RequestOptions so that every chained call keeps the VangoghRequestOptions
 * type. Each override forwards to the superclass method unchanged and casts the result. The cast
 * holds because RequestOptions returns either this object or a clone of it, and both are of this
 * class. None of the overrides adds behaviour, so what each option does is defined entirely by
 * RequestOptions.
 */
package com.tencent.bible.vangogh.glide.module;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class VangoghRequestOptions extends RequestOptions implements Cloneable{
    @Override
    public VangoghRequestOptions c() {
        return (VangoghRequestOptions)super.c();
    }

    @Override
    public VangoghRequestOptions d() {
        return (VangoghRequestOptions)super.d();
    }

    @Override
    public VangoghRequestOptions e() {
        return (VangoghRequestOptions)super.e();
    }

    /**
     * Giving clone the subclass return type lets copied options keep chaining with no cast at call
     * sites.
     */
    @Override
    public VangoghRequestOptions clone() {
        return (VangoghRequestOptions)super.clone();
    }

    @Override
    public VangoghRequestOptions decode(Class cls) {
        return (VangoghRequestOptions)super.decode(cls);
    }

    @Override
    public VangoghRequestOptions h() {
        return (VangoghRequestOptions)super.h();
    }

    /**
     * The strategy is stored by RequestOptions; here it is only forwarded and retyped.
     */
    @Override
    public VangoghRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (VangoghRequestOptions)super.diskCacheStrategy(strategy);
    }

    @Override
    public VangoghRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (VangoghRequestOptions)super.downsample(downsampleStrategy);
    }

    @Override
    public VangoghRequestOptions k(int i) {
        return (VangoghRequestOptions)super.k(i);
    }

    @Override
    public VangoghRequestOptions l(Drawable drawable) {
        return (VangoghRequestOptions)super.l(drawable);
    }

    @Override
    public VangoghRequestOptions m(int i) {
        return (VangoghRequestOptions)super.m(i);
    }

    @Override
    public VangoghRequestOptions n(Drawable drawable) {
        return (VangoghRequestOptions)super.n(drawable);
    }

    @Override
    public VangoghRequestOptions format(DecodeFormat decodeFormat) {
        return (VangoghRequestOptions)super.format(decodeFormat);
    }

    @Override
    public VangoghRequestOptions U() {
        return (VangoghRequestOptions)super.U();
    }


    @Override
    public VangoghRequestOptions V(boolean z) {
        return (VangoghRequestOptions)super.V(z);
    }

    @Override
    public VangoghRequestOptions W() {
        return (VangoghRequestOptions)super.W();
    }

    @Override
    public VangoghRequestOptions X() {
        return (VangoghRequestOptions)super.X();
    }

    @Override
    public VangoghRequestOptions Y() {
        return (VangoghRequestOptions)super.Y();
    }

    /**
     * Width and height pass straight through; any checks on them belong to RequestOptions.
     */
    @Override
    public VangoghRequestOptions override(int i, int i2) {
        return (VangoghRequestOptions)super.override(i, i2);
    }

    @Override
    public VangoghRequestOptions c0(int i) {
        return (VangoghRequestOptions)super.c0(i);
    }

    @Override
    public VangoghRequestOptions d0(Drawable drawable) {
        return (VangoghRequestOptions)super.d0(drawable);
    }

    /**
     * Retyping priority keeps it chainable with the other overrides in any order.
     */
    @Override
    public VangoghRequestOptions priority(Priority priority) {
        return (VangoghRequestOptions)super.priority(priority);
    }



    /**
     * The type parameter ties the value to the Option's type, so a mismatched value fails to
     * compile.
     */
    @Override
    public <Y> VangoghRequestOptions set(Option<Y> option, Y y) {
        return (VangoghRequestOptions)super.set(option, y);
    }

    @Override
    public VangoghRequestOptions signature(Key key) {
        // A new signature key changes the cache key that RequestOptions builds; the override only
        // keeps the subclass type.
        return (VangoghRequestOptions)super.signature(key);
    }

    /**
     * The multiplier is not checked here; any rejection comes from RequestOptions.
     */
    @Override
    public VangoghRequestOptions sizeMultiplier(float f) {
        return (VangoghRequestOptions)super.sizeMultiplier(f);
    }

    @Override
    public VangoghRequestOptions n0(boolean z) {
        return (VangoghRequestOptions)super.n0(z);
    }

    @Override
    public VangoghRequestOptions theme(Resources.Theme theme) {
        return (VangoghRequestOptions)super.theme(theme);
    }

    @Override
    public VangoghRequestOptions p0(Transformation transformation) {
        return (VangoghRequestOptions)super.p0(transformation);
    }


    @Override
    public VangoghRequestOptions t0(boolean z) {
        return (VangoghRequestOptions)super.t0(z);
    }

    @Override
    public  VangoghRequestOptions apply(BaseRequestOptions options) {
        return (VangoghRequestOptions)super.apply(options);
    }
}
