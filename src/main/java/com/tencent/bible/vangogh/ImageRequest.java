/*
 * One image request: what to load (an address or a resource id), the resource class to decode to,
 * the ImageConfig, the listener and the manager that owns it. The chain methods fill it in; into
 * starts it, into a view or a callback, through ImageLoader2's loader.
 */
package com.tencent.bible.vangogh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.tencent.bible.vangogh.processor.ImageProcessor;

import java.io.File;
import java.util.List;

/**
 * Collects what one image load needs, then hands itself to ImageLoader2's loader. Each chain
 * method sets a field and returns this, so calls can be strung together before into, start or
 * submit. The config is made lazily: ensureConfig builds it from the loader's default the first
 * time a placeholder or error is set, while config replaces it outright. When no config was ever
 * made, the getters fall back to 0 or null, so a request that set nothing can still be read.
 */
public abstract class ImageRequest {
    private final Context context;
    private final ImageLoaderConfig loaderConfig;
    private Class<?> resourceClass;
    private Uri uri;
    private int resourceId;
    private boolean hasResourceId;
    private ImageConfig imageConfig;
    private ImageLoadCallback listener;
    private RequestManager requestManager;

    protected ImageRequest(Context context, ImageLoaderConfig loaderConfig, Class<?> resourceClass) {
        this.context = context;
        this.loaderConfig = loaderConfig;
        // A null class falls back to Drawable, so getResourceClass never returns null.
        this.resourceClass = resourceClass == null ? Drawable.class : resourceClass;
    }

    // ---- chain

    public ImageRequest load(String url) {
        // Clearing hasResourceId makes this address count over any id loaded before it.
        this.uri = UriUtils.parse(url);
        this.hasResourceId = false;
        return this;
    }

    public ImageRequest load(Uri uri) {
        this.uri = uri;
        this.hasResourceId = false;
        return this;
    }

    public ImageRequest load(File file) {
        // A null file clears the URI instead of failing.
        this.uri = file == null ? null : Uri.fromFile(file);
        this.hasResourceId = false;
        return this;
    }

    public ImageRequest load(int resourceId) {
        this.resourceId = resourceId;
        this.hasResourceId = true;
        if (uri == null && context != null) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
        }
        return this;
    }

    /** The config this request uses, created on first use from the loader's default. */
    private ImageConfig ensureConfig() {
        // Made once per request, so later placeholder and error calls all change this same object.
        if (imageConfig == null) {
            imageConfig = new ImageConfig();
            if (loaderConfig != null) {
                imageConfig.copyFrom(loaderConfig.getDefaultImageConfig());
            }
        }
        return imageConfig;
    }

    /** Uses a copy of the config, so later changes to the request leave the caller's config alone. */
    public ImageRequest config(ImageConfig config) {
        // A null argument drops the config, so the next placeholder or error call rebuilds it from
        // the loader's default.
        this.imageConfig = config == null ? null : new ImageConfig().copyFrom(config);
        return this;
    }

    public ImageRequest apply(ImageConfig config) { return config(config); }
    public ImageRequest withConfig(ImageConfig config) { return config(config); }

    public ImageRequest placeholder(Drawable drawable) {
        ensureConfig().placeholder(drawable);
        return this;
    }

    public ImageRequest placeholder(int resId) {
        ensureConfig().placeholder(resId);
        return this;
    }

    public ImageRequest error(int resId) {
        ensureConfig().error(resId);
        return this;
    }

    public ImageRequest error(Drawable drawable) {
        ensureConfig().error(drawable);
        return this;
    }

    public ImageRequest listener(ImageLoadCallback listener) {
        this.listener = listener;
        return this;
    }

    public ImageRequest setListener(ImageLoadCallback listener) {
        return listener(listener);
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /** Loads into the view. */
    public void into(ImageView imageView) {
        ImageLoader2.getLoader().load(context, this, null, imageView);
    }

    /** Loads with no view; the callback receives the result. */
    public void into(ImageCallback callback) {
        // The callback is bound to this request before the load starts; a null callback skips the
        // binding, but the load still runs.
        if (callback != null) {
            callback.setRequest(this);
        }
        ImageLoader2.getLoader().load(context, this, callback, null);
    }

    public void start(ImageCallback callback) {
        into(callback);
    }

    public void submit(ImageCallback callback) {
        into(callback);
    }

    // ---- getters

    public Context getContext() { return context; }
    public Uri getUri() { return uri; }
    public String getUrl() { return uri == null ? null : uri.toString(); }
    public boolean hasResourceId() { return hasResourceId; }
    public int getResourceId() { return resourceId; }
    public Class<?> getResourceClass() { return resourceClass; }
    public ImageConfig getImageConfig() { return imageConfig; }
    public ImageLoadCallback getListener() { return listener; }
    public RequestManager getRequestManager() { return requestManager; }

    public Drawable getPlaceholder() {
        // Without a config there is no placeholder. A drawable set directly wins over a resource
        // id, and id 0 means none was set.
        if (imageConfig == null) {
            return null;
        }
        if (imageConfig.getPlaceholderDrawable() != null) {
            return imageConfig.getPlaceholderDrawable();
        }
        if (imageConfig.getPlaceholderResId() != 0 && context != null) {
            // The resource is resolved again on each call, through the context's current
            // resources.
            return context.getResources().getDrawable(imageConfig.getPlaceholderResId());
        }
        return null;
    }

    /**
     * Without a config, these return clip sizes of 0 and a null bitmap config, corners and
     * processor list.
     */
    public int getClipWidth() { return imageConfig == null ? 0 : imageConfig.getClipWidth(); }
    public int getClipHeight() { return imageConfig == null ? 0 : imageConfig.getClipHeight(); }
    public Bitmap.Config getBitmapConfig() { return imageConfig == null ? null : imageConfig.getBitmapConfig(); }
    public CornerParams getCornerParams() { return imageConfig == null ? null : imageConfig.getCornerParams(); }
    public List<ImageProcessor> getProcessors() { return imageConfig == null ? null : imageConfig.getProcessors(); }
}
