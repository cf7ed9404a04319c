/*
 * How one image is loaded and shown: placeholder and error images (resource or drawable), decode
 * size (a clip size, the original size, or the view's size when neither is set), corner rounding,
 * image processors, bitmap format, crossfade duration, priority, cache use and whether a request
 * without a view waits for its result on the calling thread. The setters have several names that
 * callers use; all return this config.
 */
package com.tencent.bible.vangogh;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tencent.bible.vangogh.processor.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects per-request image settings in mutable fields changed through chained setters, many of
 * them aliases that funnel into one underlying setter. Placeholder and error images are each held
 * as either a resource id or a drawable, and setting one form clears the other. copyFrom
 * duplicates another config's settings, and applyDefaults fills a missing error image from the
 * placeholder. Getters return the stored values as they are, except the force-cache flag, which
 * has a third, unset state.
 */
public class ImageConfig {
    /**
     * A resource id of 0 means no resource.
     */
    private int placeholderResId;
    private Drawable placeholderDrawable;
    private int errorResId;
    private Drawable errorDrawable;
    /**
     * Both stay 0 until override or one of its aliases sets them.
     */
    private int clipWidth;
    private int clipHeight;
    private boolean originalSize;
    /**
     * Null means no rounding.
     */
    private CornerParams cornerParams;
    /**
     * Null until setProcessor or addProcessor is called; processors keep the order they were added
     * in.
     */
    private List<ImageProcessor> processors;
    private Bitmap.Config bitmapConfig;
    private int transitionDuration;
    private boolean highPriority;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;
    private boolean onlyRetrieveFromCache;
    /**
     * Boxed so that null can mean this config never set it, which hasForceCacheWriting reports;
     * isForceCacheWriting treats null as false.
     */
    private Boolean forceCacheWriting;
    private boolean sync;
    /**
     * Stored in the same order getPadding returns them: left, top, right, bottom.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public ImageConfig() {
    }

    /** Copies every setting of another config into this one; null copies nothing. */
    public ImageConfig copyFrom(ImageConfig other) {
        if (other == null) {
            return this;
        }
        placeholderResId = other.placeholderResId;
        placeholderDrawable = other.placeholderDrawable;
        errorResId = other.errorResId;
        errorDrawable = other.errorDrawable;
        clipWidth = other.clipWidth;
        clipHeight = other.clipHeight;
        originalSize = other.originalSize;
        cornerParams = other.cornerParams;
        // The processor list goes into a new list, so adding to either config later leaves the
        // other alone. CornerParams and drawables are shared by reference, so changing those
        // objects shows in both configs.
        processors = other.processors == null ? null : new ArrayList<>(other.processors);
        bitmapConfig = other.bitmapConfig;
        transitionDuration = other.transitionDuration;
        highPriority = other.highPriority;
        memoryCacheEnabled = other.memoryCacheEnabled;
        diskCacheEnabled = other.diskCacheEnabled;
        onlyRetrieveFromCache = other.onlyRetrieveFromCache;
        forceCacheWriting = other.forceCacheWriting;
        sync = other.sync;
        paddingLeft = other.paddingLeft;
        paddingTop = other.paddingTop;
        paddingRight = other.paddingRight;
        paddingBottom = other.paddingBottom;
        return this;
    }

    /** An error image not set falls back to the placeholder. */
    public ImageConfig applyDefaults() {
        // Runs only when neither error form is set. For example, a placeholder resource of 5 with
        // no error image gives an error resource of 5. If the placeholder is also unset, the error
        // image stays 0 and null.
        if (errorResId == 0 && errorDrawable == null) {
            errorResId = placeholderResId;
            errorDrawable = placeholderDrawable;
        }
        return this;
    }

    /**
     * Same as applyDefaults under another name.
     */
    public ImageConfig setupDefaults() {
        return applyDefaults();
    }

    /**
     * Same as applyDefaults under another name.
     */
    public ImageConfig prepare() {
        return applyDefaults();
    }

    // ---- placeholder

    public ImageConfig placeholder(int resId) {
        placeholderResId = resId;
        // Clearing the drawable keeps only one placeholder form, so placeholder(0) removes the
        // placeholder entirely.
        placeholderDrawable = null;
        return this;
    }

    public ImageConfig placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        // Setting a drawable drops any earlier resource id; a null drawable leaves no placeholder
        // at all.
        placeholderResId = 0;
        return this;
    }

    /**
     * Each alias below funnels into one of the two placeholder forms and keeps its clearing rule.
     */
    public ImageConfig setPlaceholder(int resId) { return placeholder(resId); }
    public ImageConfig setPlaceholderDrawable(Drawable drawable) { return placeholder(drawable); }
    public ImageConfig setPlaceholder(Drawable drawable) { return placeholder(drawable); }
    public ImageConfig setPlaceholderRes(int resId) { return placeholder(resId); }
    public ImageConfig setPlaceholderResId(int resId) { return placeholder(resId); }
    public ImageConfig setPlaceholderImage(int resId) { return placeholder(resId); }
    public ImageConfig placeholderImage(int resId) { return placeholder(resId); }
    public ImageConfig setLoadingImage(int resId) { return placeholder(resId); }
    public ImageConfig setDefaultRes(int resId) { return placeholder(resId); }
    public ImageConfig setDefaultImageRes(int resId) { return placeholder(resId); }
    public ImageConfig setDefaultImage(int resId) { return placeholder(resId); }
    public ImageConfig setDefaultImage(Drawable drawable) { return placeholder(drawable); }
    public ImageConfig defaultImage(int resId) { return placeholder(resId); }
    public ImageConfig defaultImage(Drawable drawable) { return placeholder(drawable); }

    public int getPlaceholderResId() { return placeholderResId; }
    public Drawable getPlaceholderDrawable() { return placeholderDrawable; }

    // ---- error

    /** One image for both the placeholder and the error image. */
    public ImageConfig defaultAndFailImage(Drawable drawable) {
        // Both slots then reference the same drawable, and both resource ids are reset to 0.
        placeholder(drawable);
        return error(drawable);
    }

    public ImageConfig error(int resId) {
        errorResId = resId;
        // As with the placeholder, only one error form is kept at a time.
        errorDrawable = null;
        return this;
    }

    public ImageConfig error(Drawable drawable) {
        errorDrawable = drawable;
        errorResId = 0;
        return this;
    }

    /**
     * Each alias below funnels into one of the two error forms.
     */
    public ImageConfig errorImage(int resId) { return error(resId); }
    public ImageConfig setErrorImage(int resId) { return error(resId); }
    public ImageConfig setErrorImage(Drawable drawable) { return error(drawable); }
    public ImageConfig setErrorRes(int resId) { return error(resId); }
    public ImageConfig setFailImage(int resId) { return error(resId); }
    public ImageConfig setFailedImage(int resId) { return error(resId); }

    public int getErrorResId() { return errorResId; }
    public Drawable getErrorDrawable() { return errorDrawable; }

    // ---- size

    public ImageConfig override(int width, int height) {
        // Stored as given without checks, so override(200, 0) keeps a height of 0.
        clipWidth = width;
        clipHeight = height;
        return this;
    }

    public ImageConfig resize(int width, int height) { return override(width, height); }
    public ImageConfig size(int width, int height) { return override(width, height); }
    public ImageConfig setTargetSize(int width, int height) { return override(width, height); }

    /**
     * Kept apart from the clip size; both can be set at once, and this class does not decide which
     * wins.
     */
    public ImageConfig setOriginalSize(boolean originalSize) {
        this.originalSize = originalSize;
        return this;
    }

    public int getClipWidth() { return clipWidth; }
    public int getClipHeight() { return clipHeight; }
    public boolean isOriginalSize() { return originalSize; }

    public ImageConfig setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        return this;
    }

    public int[] getPadding() {
        // A new array on each call, so changing it leaves the config unchanged.
        return new int[]{paddingLeft, paddingTop, paddingRight, paddingBottom};
    }

    // ---- corners and processors

    public ImageConfig setCornerRadius(float radius) {
        // Replaces any earlier CornerParams, dropping a circle flag or border set before.
        cornerParams = new CornerParams(radius);
        return this;
    }

    public ImageConfig cornerRadius(float radius) { return setCornerRadius(radius); }

    public ImageConfig cornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // A new CornerParams each time, so border settings from an earlier setCornerParams are
        // lost.
        cornerParams = new CornerParams().setCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
        return this;
    }

    public ImageConfig roundCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return cornerRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    public ImageConfig setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return cornerRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    public ImageConfig circle() {
        cornerParams = new CornerParams().setCircle(true);
        return this;
    }

    public ImageConfig setCircle(boolean circle) {
        // false removes all rounding, not only the circle, including radii set earlier.
        cornerParams = circle ? new CornerParams().setCircle(true) : null;
        return this;
    }

    public ImageConfig setCornerParams(CornerParams params) {
        // Stores the given object itself, so later changes to it show in this config.
        cornerParams = params;
        return this;
    }

    public CornerParams getCornerParams() { return cornerParams; }

    public ImageConfig setProcessor(ImageProcessor processor) {
        // Replaces the whole list and drops earlier processors; a null processor leaves an empty
        // list rather than null.
        processors = new ArrayList<>();
        if (processor != null) {
            processors.add(processor);
        }
        return this;
    }

    public ImageConfig addProcessor(ImageProcessor processor) {
        // A null processor is ignored, and the list is created on the first add. For example,
        // addProcessor(a) followed by setProcessor(b) leaves only [b].
        if (processor != null) {
            if (processors == null) {
                processors = new ArrayList<>();
            }
            processors.add(processor);
        }
        return this;
    }

    /**
     * Returns the live list, or null if no processor was ever set.
     */
    public List<ImageProcessor> getProcessors() { return processors; }

    // ---- format, animation, priority

    public ImageConfig setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public ImageConfig bitmapConfig(Bitmap.Config config) { return setBitmapConfig(config); }

    public Bitmap.Config getBitmapConfig() { return bitmapConfig; }

    /**
     * Kept in milliseconds as given; 0 is the default.
     */
    public ImageConfig setTransitionDuration(int millis) {
        transitionDuration = millis;
        return this;
    }

    public int getTransitionDuration() { return transitionDuration; }

    public ImageConfig setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
        return this;
    }

    public boolean isHighPriority() { return highPriority; }

    // ---- caching and threading

    public ImageConfig setMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public boolean isMemoryCacheEnabled() { return memoryCacheEnabled; }

    public ImageConfig setDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public boolean isDiskCacheEnabled() { return diskCacheEnabled; }

    public ImageConfig setOnlyRetrieveFromCache(boolean only) {
        onlyRetrieveFromCache = only;
        return this;
    }

    public boolean isOnlyRetrieveFromCache() { return onlyRetrieveFromCache; }

    public ImageConfig setForceCacheWriting(boolean force) {
        forceCacheWriting = force;
        return this;
    }

    public boolean hasForceCacheWriting() { return forceCacheWriting != null; }
    /**
     * Never set gives false from both methods; setForceCacheWriting(false) makes
     * hasForceCacheWriting true while isForceCacheWriting stays false.
     */
    public boolean isForceCacheWriting() { return forceCacheWriting != null && forceCacheWriting; }

    /**
     * Stored only; this class does not act on it.
     */
    public ImageConfig setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public boolean isSync() { return sync; }
}
