/*
 * Two static paths do the work. into loads for an ImageView, and fetch loads a Bitmap for a
 * listener with no view. Each re-posts itself to the main thread through one shared Handler before
 * touching Glide. Both turn an ImageConfig into RequestOptions with toOptions and pass an empty
 * URL to Glide as a null model. The overloads differ only in the config, listener and cache flag
 * they pass, and both merges two listeners where a call takes a target and a listener.
 */
package com.tencent.wegame.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.bible.vangogh.CornerParams;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoadParams;
import com.tencent.gamehelper.global.AppContextHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Shows network (or file://, content://, android.resource://) images in views and loads them as
 * bitmaps, on Glide.
 * <p>
 * Every view method ends in {@link #into}: the image is decoded for the view and shown in it;
 * with a listener it is loaded as a Bitmap, which the listener receives in onImageLoaded (as a
 * BitmapDrawable when the listener is typed on a Drawable). The
 * methods without a view end in {@link #fetch} and hand a Bitmap to the listener. An ImageConfig
 * gives the placeholder, error image, decode size, pixel format, caching and corners. Calls may
 * come from any thread; the request starts on the main thread. A view of a finishing activity
 * gets nothing. The many names are the same operations under the names callers use.
 */
public class ImageLoader {

    /**
     * Bound to the main looper, so a post from any thread runs where Glide requests and view
     * access belong.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // ---- into a view ----

    public static void displayImage(String url, ImageView view) {
        // This and each overload down to loadWithListener forward unchanged to into with noCache
        // false. They differ only in which of config and listener are null.
        into(url, view, null, null, false);
    }

    public static void displayImage(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void displayImage(String url, ImageView view, ImageLoadListener listener) {
        into(url, view, null, listener, false);
    }

    public static void displayImage(String url, ImageView view, ImageConfig config, ImageLoadListener listener) {
        into(url, view, config, listener, false);
    }

    public static void display(String url, ImageView view) {
        into(url, view, null, null, false);
    }

    public static void display(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void display(String url, ImageView view, ImageConfig config, ImageLoadListener listener) {
        into(url, view, config, listener, false);
    }

    public static void load(String url, ImageView view) {
        into(url, view, null, null, false);
    }

    public static void load(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void load(String url, ImageView view, ImageConfig config, ImageLoadListener listener) {
        into(url, view, config, listener, false);
    }

    public static void loadImage(String url, ImageView view) {
        into(url, view, null, null, false);
    }

    public static void loadImage(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void loadImage(String url, ImageView view, ImageConfig config, ImageLoadListener listener) {
        into(url, view, config, listener, false);
    }

    public static void loadInto(String url, ImageView view) {
        into(url, view, null, null, false);
    }

    public static void view(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void displayWithConfig(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void displayImageWithConfig(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void loadImageWithConfig(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void loadWithConfig(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void displayWithOptions(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void displayImageWithOptions(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void loadWithOptions(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void loadImageWithOptions(String url, ImageView view, ImageConfig config) {
        into(url, view, config, null, false);
    }

    public static void loadImageWithOptions(String url, ImageView view, ImageConfig config, ImageLoadListener listener) {
        into(url, view, config, listener, false);
    }

    public static void displayImageWithListener(String url, ImageView view, ImageLoadListener listener) {
        into(url, view, null, listener, false);
    }

    public static void displayImageWithListener(String url, ImageView view, ImageConfig config, ImageLoadListener listener) {
        into(url, view, config, listener, false);
    }

    public static void displayWithListener(String url, ImageView view, ImageConfig config, ImageLoadListener listener) {
        into(url, view, config, listener, false);
    }

    public static void displayImageWithCallback(String url, ImageView view, ImageLoadListener listener) {
        into(url, view, null, listener, false);
    }

    public static void loadWithListener(String url, ImageView view, ImageLoadListener listener) {
        into(url, view, null, listener, false);
    }

    public static void loadWithListener(String url, ImageView view, ImageConfig config, ImageLoadListener listener) {
        into(url, view, config, listener, false);
    }

    /** Shows placeholderRes while loading and on failure. */
    public static void displayImage(String url, final ImageView view, final int placeholderRes) {
        if (view == null) {
            return;
        }
        // Off the main thread the whole call is re-posted, so the dead-activity check and
        // Glide.with both run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> displayImage(url, view, placeholderRes));
            return;
        }
        if (isDead(view.getContext())) {
            return;
        }
        RequestOptions options = new RequestOptions();
        // A placeholderRes of 0 means none, and Glide's defaults apply. Otherwise the same image
        // is shown while loading, on failure and for an empty url.
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes).error(placeholderRes).fallback(placeholderRes);
        }
        Glide.with(view).load(TextUtils.isEmpty(url) ? null : url).apply(options).into(view);
    }

    /** Stops the view's pending load and clears what it shows; a null view does nothing. */
    public static void release(String url, View view) {
        if (view == null) {
            return;
        }
        // On the main thread, the view is left alone when its activity is finishing or destroyed,
        // since Glide.with(view) refuses a destroyed activity.
        runOnMain(() -> {
            if (!isDead(view.getContext())) {
                Glide.with(view).clear(view);
            }
        });
    }

    // ---- to a listener ----

    public static void loadImage(String url, ImageLoadListener listener) {
        // With no context, fetch takes the application context from AppContextHolder.
        fetch(null, url, null, listener, false);
    }

    public static void loadImage(Context context, String url, ImageConfig config, ImageLoadListener listener) {
        fetch(context, url, config, listener, false);
    }

    /** Hands the bitmap to target, then to listener; either may be null. */
    public static void loadImage(Context context, String url, ImageLoadListener target, ImageConfig config, ImageLoadListener listener) {
        // When both are given, both makes one listener that calls target before listener for each
        // event.
        fetch(context, url, config, both(target, listener), false);
    }

    /** As loadImage, but neither read from nor written to the caches. */
    public static void loadImageNoCache(Context context, String url, ImageLoadListener target, ImageConfig config, ImageLoadListener listener) {
        // noCache makes toOptions skip the memory cache and turn off the disk cache, whatever the
        // config says.
        fetch(context, url, config, both(target, listener), true);
    }

    public static void load(Context context, String url, ImageConfig config, ImageLoadListener listener) {
        fetch(context, url, config, listener, false);
    }

    public static void loadBitmap(String url, ImageLoadListener listener) {
        fetch(null, url, null, listener, false);
    }

    public static void loadBitmap(Context context, String url, ImageLoadParams params, ImageLoadListener listener) {
        fetch(context, url, null, listener, false);
    }

    public static void loadBitmapWithConfig(Context context, String url, ImageLoadParams params, ImageConfig config, ImageLoadListener listener) {
        fetch(context, url, config, listener, false);
    }

    // ---- the two paths ----

    static void into(final String url, final ImageView view, final ImageConfig config,
                     final ImageLoadListener listener, final boolean noCache) {
        if (view == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> into(url, view, config, listener, noCache));
            return;
        }
        if (isDead(view.getContext())) {
            return;
        }
        // Glide.with(view) ties the request to the lifecycle of the view's fragment or activity.
        RequestManager manager = Glide.with(view);
        // An empty or null url becomes a null model, which Glide treats as missing and answers
        // with the fallback or error image if one is set.
        Object model = TextUtils.isEmpty(url) ? null : url;
        RequestOptions options = toOptions(config, noCache);
        // Without a listener, Glide picks the resource type for the view, so an animated GIF stays
        // animated. With a listener, the load is forced to a Bitmap.
        if (listener == null) {
            manager.load(model).apply(options).into(view);
            return;
        }
        // Called before the request is built, so start comes before the result even when Glide
        // answers from memory at once.
        listener.onImageStarted(url);
        manager.asBitmap().load(model).apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object m, Target<Bitmap> target, boolean isFirstResource) {
                        // A missing GlideException is replaced, so onImageFailed always gets an
                        // exception.
                        listener.onImageFailed(url, e != null ? e : new Exception("image load failed: " + url));
                        // Returning false lets Glide go on to the view target, which still shows
                        // the error image.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object m, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The view's resources give the drawable its density. Returning false lets
                        // Glide still set the bitmap on the view.
                        listener.onImageLoaded(url, wantsDrawable(listener) ? new BitmapDrawable(view.getResources(), resource) : resource);
                        return false;
                    }
                })
                .into(view);
    }

    /** Whether the listener is typed on a Drawable (an ImageLoadListener2<Drawable>), so it gets the image as one. */
    private static boolean wantsDrawable(ImageLoadListener listener) {
        // Walks up to the first parameterized superclass and judges only by its first type
        // argument. A superclass declared with Drawable or BitmapDrawable gives true. One declared
        // with Bitmap or a type variable, or none at all, gives false. Interfaces are not looked
        // at.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                return argument instanceof Class && Drawable.class.isAssignableFrom((Class<?>) argument);
            }
        }
        return false;
    }

    static void fetch(final Context context, final String url, final ImageConfig config,
                      final ImageLoadListener listener, final boolean noCache) {
        // Re-posts itself when called off the main thread, as into does.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> fetch(context, url, config, listener, noCache));
            return;
        }
        // The application context makes the load independent of any activity's lifecycle. With no
        // context given, AppContextHolder supplies one.
        Context appContext = context != null ? context.getApplicationContext() : AppContextHolder.getContext();
        // With no context at all, the listener is told of the failure at once instead of waiting
        // for nothing.
        if (appContext == null) {
            if (listener != null) {
                listener.onImageFailed(url, new IllegalStateException("no context"));
            }
            return;
        }
        if (listener != null) {
            listener.onImageStarted(url);
        }
        RequestBuilder<Bitmap> builder = Glide.with(appContext).asBitmap()
                .load(TextUtils.isEmpty(url) ? null : url)
                .apply(toOptions(config, noCache));
        // A one-slot array lets the request listener, which sees the GlideException, hand it to
        // the target, whose onLoadFailed receives only a drawable.
        final GlideException[] failure = new GlideException[1];
        builder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object m, Target<Bitmap> target, boolean isFirstResource) {
                failure[0] = e;
                // Returning false lets Glide go on to the target's onLoadFailed, which reports the
                // stored error.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object m, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false passes the bitmap on to the target below.
                return false;
            }
        }).into(new CustomTarget<Bitmap>() {
            // The target has no size of its own, so the bitmap is decoded at its original size
            // unless the config's clip size overrides it.
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onImageLoaded(url, resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (listener != null) {
                    // Falls back to a generic exception when Glide gave none.
                    listener.onImageFailed(url, failure[0] != null ? failure[0] : new Exception("image load failed: " + url));
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** The ImageConfig as Glide options; without a config, Glide's defaults. */
    static RequestOptions toOptions(ImageConfig config, boolean noCache) {
        RequestOptions options = new RequestOptions();
        // noCache is applied first. The config's cache switches below can only turn caching
        // further off, never back on.
        if (noCache) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (config == null) {
            return options;
        }
        // A resource id wins over a drawable, and 0 counts as no resource.
        if (config.getPlaceholderResId() != 0) {
            options = options.placeholder(config.getPlaceholderResId());
        } else if (config.getPlaceholderDrawable() != null) {
            options = options.placeholder(config.getPlaceholderDrawable());
        }
        if (config.getErrorResId() != 0) {
            // The error image also serves as the fallback, shown when the model is null, i.e. for
            // an empty url.
            options = options.error(config.getErrorResId()).fallback(config.getErrorResId());
        } else if (config.getErrorDrawable() != null) {
            options = options.error(config.getErrorDrawable()).fallback(config.getErrorDrawable());
        }
        // Both sides must be positive; otherwise the decode size follows the target.
        if (config.getClipWidth() > 0 && config.getClipHeight() > 0) {
            options = options.override(config.getClipWidth(), config.getClipHeight());
        }
        if (config.getBitmapConfig() != null) {
            // Only RGB_565 picks the smaller format; any other Bitmap.Config asks for ARGB_8888.
            options = options.format(config.getBitmapConfig() == Bitmap.Config.RGB_565
                    ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        }
        if (!config.isDiskCacheEnabled()) {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (!config.isMemoryCacheEnabled()) {
            options = options.skipMemoryCache(true);
        }
        CornerParams corners = config.getCornerParams();
        if (corners != null) {
            // A circle crop takes the place of any radii.
            if (corners.isCircle()) {
                options = options.circleCrop();
            } else {
                // RoundedCorners takes one radius, so the largest corner radius is used on every
                // corner. For example, radii {4, 10.6, 0, 0} give Math.round(10.6) = 11
                // throughout.
                float[] radii = corners.getRadii();
                float max = 0;
                if (radii != null) {
                    for (float r : radii) {
                        max = Math.max(max, r);
                    }
                }
                // No radii, or all zero, leaves the corners square.
                if (max > 0) {
                    options = options.transform(new RoundedCorners(Math.round(max)));
                }
            }
        }
        return options;
    }

    private static ImageLoadListener both(final ImageLoadListener first, final ImageLoadListener second) {
        // With one side null the other is returned as is. Both null gives null, which fetch treats
        // as no listener.
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return new ImageLoadListener() {
            @Override
            public void onImageStarted(String url) {
                // For each event, first is called before second.
                first.onImageStarted(url);
                second.onImageStarted(url);
            }

            @Override
            public void onImageLoaded(String url, Object image) {
                first.onImageLoaded(url, image);
                second.onImageLoaded(url, image);
            }

            @Override
            public void onImageFailed(String url, Exception e) {
                first.onImageFailed(url, e);
                second.onImageFailed(url, e);
            }

            @Override
            public void onImageProgress(String url, float progress) {
                first.onImageProgress(url, progress);
                second.onImageProgress(url, progress);
            }
        };
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the task runs at once, before runOnMain returns; otherwise it is
        // posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /** True when the context belongs to a finishing or destroyed activity. */
    static boolean isDead(Context context) {
        // Unwraps wrapper contexts, such as a theme wrapper around a view's context, until an
        // Activity or a non-wrapper is reached. A wrapper that is its own base ends the loop.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // A context that leads to no Activity, such as the application's, never counts as dead.
        return false;
    }
}
