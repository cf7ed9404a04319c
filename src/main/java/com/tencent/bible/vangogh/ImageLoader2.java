/*
 * The app's entry to image loading. with(...) gives a RequestManager for a context or view, whose
 * requests load into views through Glide. The static load/loadFile/loadImage forms download an image
 * into the disk cache and hand the listener the cached File; loadBitmap and getCacheFile wait for
 * their result on the calling thread. pause and resume stop and restart loading (while scrolling),
 * and the url tag helpers record (weakly, per view) which address a view should show, so a late result for a
 * recycled view can be recognised.
 */
package com.tencent.bible.vangogh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.vangogh.glide.GlideCacheManager;
import com.tencent.bible.vangogh.glide.GlideImageLoader;
import com.tencent.bible.vangogh.glide.GlideRequestManager;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader2 {
    private static final Map<View, String> boundUrls = Collections.synchronizedMap(new WeakHashMap<View, String>());

    private static final ImageLoader2 INSTANCE = new ImageLoader2();
    private static volatile ImageLoader loader;
    private static volatile Context appContext;
    private static final ImageLoaderConfig loaderConfig = new ImageLoaderConfig();
    private static volatile boolean loadPaused;

    public static void init(Context context, CacheConfig cacheConfig) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        GlideCacheManager.getInstance().setConfig(cacheConfig);
        getLoader().setCacheConfig(appContext, cacheConfig);
    }

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    /** The path of the disk cache folder, or "" when there is none. */
    public String getPath() {
        File dir = getCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static ImageLoader getLoader() {
        if (loader == null) {
            synchronized (ImageLoader2.class) {
                if (loader == null) {
                    loader = new GlideImageLoader();
                }
            }
        }
        return loader;
    }

    private static Context context() {
        if (appContext == null) {
            appContext = BibleUtils.getContext();
        }
        return appContext;
    }

    // ---- request managers

    public static RequestManager with(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        Context c = context != null ? context : context();
        return new GlideRequestManager(c, loaderConfig, Glide.with(c));
    }

    public static RequestManager with(Activity activity) {
        return new GlideRequestManager(activity, loaderConfig, Glide.with(activity));
    }

    public static RequestManager with(Fragment fragment) {
        return new GlideRequestManager(fragment.getContext(), loaderConfig, Glide.with(fragment));
    }

    public static RequestManager with(View view) {
        return new GlideRequestManager(view.getContext(), loaderConfig, Glide.with(view));
    }

    // ---- downloads into the disk cache

    public static void load(String url, ImageLoadListener listener) {
        load(url, null, listener);
    }

    public static void load(String url, ImageConfig config, ImageLoadListener listener) {
        getLoader().downloadImage(context(), url, config, listener);
    }

    public static void loadFile(String url, ImageLoadListener listener) {
        load(url, null, listener);
    }

    public static void loadImage(String url, ImageLoadListener listener) {
        load(url, null, listener);
    }

    public static void preload(String url, ImageConfig config) {
        load(url, config, null);
    }

    /** Loads a bitmap for the listener, decoded at the image's own size. */
    public static void loadBitmap(String url, ImageLoadListener listener) {
        getLoader().loadBitmap(context(), url, Bitmap.Config.ARGB_8888, listener);
    }

    /** Waits for the bitmap; call it off the main thread. */
    public static Bitmap loadBitmap(String url) {
        return getLoader().getBitmap(context(), url, null);
    }

    /** The cached file of the image, waited for on the calling thread; null when not cached. */
    public static File getCacheFile(String url) {
        return getLoader().getImageFile(context(), url);
    }

    public static File getCachedFile(String url) {
        return getCacheFile(url);
    }

    public static File getCacheDir() {
        return getLoader().getCacheDirectory(context());
    }

    // ---- pausing

    public static void pause() {
        loadPaused = true;
        Context c = context();
        if (c != null) {
            getLoader().pauseRequests(c);
        }
    }

    public static void resume() {
        loadPaused = false;
        Context c = context();
        if (c != null) {
            getLoader().resumeRequests(c);
        }
    }

    public static boolean isLoadPaused() {
        return loadPaused;
    }

    // ---- url tags

    public static void setUrlTag(View view, String url) {
        if (view != null) {
            boundUrls.put(view, url);
        }
    }

    public static String getUrlTag(View view) {
        return view == null ? null : boundUrls.get(view);
    }

    public static void bindUrl(View view, String url) { setUrlTag(view, url); }
    public static void bindImageUrl(View view, String url) { setUrlTag(view, url); }
    public static String getBoundUrl(View view) { return getUrlTag(view); }
    public static String getImageUrl(View view) { return getUrlTag(view); }

    static Drawable drawable(Context context, int resId) {
        return resId == 0 || context == null ? null : context.getResources().getDrawable(resId);
    }
}
