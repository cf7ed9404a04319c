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
    public VangoghRequestOptions centerCrop() {
        return (VangoghRequestOptions)super.centerCrop();
    }

    @Override
    public VangoghRequestOptions centerInside() {
        return (VangoghRequestOptions)super.centerInside();
    }

    @Override
    public VangoghRequestOptions circleCrop() {
        return (VangoghRequestOptions)super.circleCrop();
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
    public VangoghRequestOptions disallowHardwareConfig() {
        return (VangoghRequestOptions)super.disallowHardwareConfig();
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
    public VangoghRequestOptions error(int resourceId) {
        return (VangoghRequestOptions)super.error(resourceId);
    }

    @Override
    public VangoghRequestOptions error(Drawable drawable) {
        return (VangoghRequestOptions)super.error(drawable);
    }

    @Override
    public VangoghRequestOptions fallback(int resourceId) {
        return (VangoghRequestOptions)super.fallback(resourceId);
    }

    @Override
    public VangoghRequestOptions fallback(Drawable drawable) {
        return (VangoghRequestOptions)super.fallback(drawable);
    }

    @Override
    public VangoghRequestOptions format(DecodeFormat decodeFormat) {
        return (VangoghRequestOptions)super.format(decodeFormat);
    }

    @Override
    public VangoghRequestOptions lock() {
        return (VangoghRequestOptions)super.lock();
    }


    @Override
    public VangoghRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (VangoghRequestOptions)super.onlyRetrieveFromCache(flag);
    }

    @Override
    public VangoghRequestOptions optionalCenterCrop() {
        return (VangoghRequestOptions)super.optionalCenterCrop();
    }

    @Override
    public VangoghRequestOptions optionalCenterInside() {
        return (VangoghRequestOptions)super.optionalCenterInside();
    }

    @Override
    public VangoghRequestOptions optionalCircleCrop() {
        return (VangoghRequestOptions)super.optionalCircleCrop();
    }

    /**
     * Width and height pass straight through; any checks on them belong to RequestOptions.
     */
    @Override
    public VangoghRequestOptions override(int width, int height) {
        return (VangoghRequestOptions)super.override(width, height);
    }

    @Override
    public VangoghRequestOptions placeholder(int resourceId) {
        return (VangoghRequestOptions)super.placeholder(resourceId);
    }

    @Override
    public VangoghRequestOptions placeholder(Drawable drawable) {
        return (VangoghRequestOptions)super.placeholder(drawable);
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
    public VangoghRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (VangoghRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public VangoghRequestOptions skipMemoryCache(boolean skip) {
        return (VangoghRequestOptions)super.skipMemoryCache(skip);
    }

    @Override
    public VangoghRequestOptions theme(Resources.Theme theme) {
        return (VangoghRequestOptions)super.theme(theme);
    }

    @Override
    public VangoghRequestOptions transform(Transformation transformation) {
        return (VangoghRequestOptions)super.transform(transformation);
    }


    @Override
    public VangoghRequestOptions useAnimationPool(boolean flag) {
        return (VangoghRequestOptions)super.useAnimationPool(flag);
    }

    @Override
    public  VangoghRequestOptions apply(BaseRequestOptions options) {
        return (VangoghRequestOptions)super.apply(options);
    }
}
