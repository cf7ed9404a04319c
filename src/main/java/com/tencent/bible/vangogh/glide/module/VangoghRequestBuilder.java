/*
 * Subclasses Glide's RequestBuilder so that loads started through VangoghRequestManager return a
 * builder of this type at every step of the chain. Almost every method forwards to the superclass
 * and casts the result. The casts hold because RequestBuilder returns this builder or a clone of
 * it, and cloning keeps the runtime class. The one method with its own body, C0, makes a
 * File-typed copy with RequestBuilder's download-only options applied.
 */
package com.tencent.bible.vangogh.glide.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class VangoghRequestBuilder extends RequestBuilder implements Cloneable {

    /**
     * Builds from another builder with a new transcode class; C0 uses it to derive a File request
     * from this one.
     */
    VangoghRequestBuilder(final Class<?> transcodeClass, final RequestBuilder other) {
        super(transcodeClass, other);
    }

    /**
     * VangoghRequestManager.as calls this constructor, so every builder that manager creates is of
     * this type.
     */
    VangoghRequestBuilder(final Glide glide, final RequestManager requestManager,
            final Class transcodeClass, final Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Option and value are untyped here, so their pairing is not checked at compile time.
     */
    @Override
    public VangoghRequestBuilder set(Option option, Object y) {
        return (VangoghRequestBuilder)super.set(option, y);
    }

    @NonNull
    @Override
    public VangoghRequestBuilder signature(Key key) {
        return (VangoghRequestBuilder)super.signature(key);
    }

    @Override
    public VangoghRequestBuilder sizeMultiplier(float sizeMultiplier) {
        return (VangoghRequestBuilder)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public VangoghRequestBuilder skipMemoryCache(boolean skip) {
        return (VangoghRequestBuilder)super.skipMemoryCache(skip);
    }

    @Override
    public VangoghRequestBuilder theme(Resources.Theme theme) {
        return (VangoghRequestBuilder)super.theme(theme);
    }

    @Override
    public VangoghRequestBuilder thumbnail(float sizeMultiplier) {
        return (VangoghRequestBuilder)super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @Override
    public VangoghRequestBuilder transform(Transformation transformation) {
        return (VangoghRequestBuilder)super.transform(transformation);
    }

    @Override
    @NonNull
    public VangoghRequestBuilder transition(TransitionOptions transitionOptions) {
        return (VangoghRequestBuilder)super.transition(transitionOptions);
    }

    @NonNull
    @Override
    public VangoghRequestBuilder useAnimationPool(boolean flag) {
        return (VangoghRequestBuilder)super.useAnimationPool(flag);
    }

    @NonNull
    @Override
    public VangoghRequestBuilder addListener(RequestListener requestListener) {
        return (VangoghRequestBuilder)super.addListener(requestListener);
    }

    @NonNull
    @Override
    public VangoghRequestBuilder apply(@NonNull BaseRequestOptions options) {
        return (VangoghRequestBuilder)super.apply(options);
    }

    @Override
    @CheckResult
    public VangoghRequestBuilder centerInside() {
        return (VangoghRequestBuilder)super.centerInside();
    }

    @NonNull
    @Override
    public VangoghRequestBuilder clone() {
        return (VangoghRequestBuilder)super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public VangoghRequestBuilder decode(@NonNull Class cls) {
        return (VangoghRequestBuilder)super.decode(cls);
    }

    @NonNull
    @Override
    public VangoghRequestBuilder diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (VangoghRequestBuilder)super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public VangoghRequestBuilder downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (VangoghRequestBuilder)super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public VangoghRequestBuilder error(@DrawableRes int resourceId) {
        return (VangoghRequestBuilder)super.error(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public VangoghRequestBuilder error(Drawable drawable) {
        return (VangoghRequestBuilder)super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public VangoghRequestBuilder fallback(@DrawableRes int resourceId) {
        return (VangoghRequestBuilder)super.fallback(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public VangoghRequestBuilder fallback(Drawable drawable) {
        return (VangoghRequestBuilder)super.fallback(drawable);
    }

    @NonNull
    @Override
    protected VangoghRequestBuilder getDownloadOnlyRequest() {
        return (VangoghRequestBuilder)(new VangoghRequestBuilder(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS));
    }

    @Override
    @NonNull
    public VangoghRequestBuilder listener(RequestListener requestListener) {
        return (VangoghRequestBuilder)super.listener(requestListener);
    }
    @Override
    public VangoghRequestBuilder load(Uri uri) {
        return (VangoghRequestBuilder)super.load(uri);
    }

    @Override
    public VangoghRequestBuilder load(File file) {
        return (VangoghRequestBuilder)super.load(file);
    }

    @Override
    public VangoghRequestBuilder load(@RawRes @DrawableRes @Nullable Integer model) {
        return (VangoghRequestBuilder)super.load(model);
    }

    @Override
    public VangoghRequestBuilder load(Object model) {
        return (VangoghRequestBuilder)super.load(model);
    }

    @Override
    public VangoghRequestBuilder load(String model) {
        return (VangoghRequestBuilder)super.load(model);
    }

    @Override
    public VangoghRequestBuilder load(byte[] model) {
        return (VangoghRequestBuilder)super.load(model);
    }

    @NonNull
    public VangoghRequestBuilder lock() {
        return (VangoghRequestBuilder)super.lock();
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder onlyRetrieveFromCache(boolean flag) {
        return (VangoghRequestBuilder)super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder optionalCenterCrop() {
        return (VangoghRequestBuilder)super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder optionalCenterInside() {
        return (VangoghRequestBuilder)super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder optionalCircleCrop() {
        return (VangoghRequestBuilder)super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder override(int width, int height) {
        return (VangoghRequestBuilder)super.override(width, height);
    }

    @NonNull
    @CheckResult
    public VangoghRequestBuilder placeholder(int resourceId) {
        return (VangoghRequestBuilder)super.placeholder(resourceId);
    }

    @NonNull
    public VangoghRequestBuilder placeholder(@Nullable Drawable drawable) {
        return (VangoghRequestBuilder)super.placeholder(drawable);
    }

    @NonNull
    public VangoghRequestBuilder priority(@NonNull Priority priority) {
        return (VangoghRequestBuilder)super.priority(priority);
    }
}
