/*
 * Static entry points that show a network image in an ImageView or hand a Bitmap to a listener.
 * The ImageView overloads call one another, adding a null context or a zero placeholder id, until
 * loadWithPlaceholderAndOptions resolves an application context and a placeholder Drawable.
 * submitLoadTask then wraps the request in a LoadTask and runs it on ThreadPool, so loading starts
 * later, not during the call. loadBitmap skips that path: it calls ImageLoader2.loadImage directly
 * and adapts its callbacks to BitmapLoadListener, and setBackgroundImage builds on loadBitmap to
 * set a view background. No state is kept between calls.
 */
package com.tencent.wegame.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.libbaseutils.BaseUtilsDrawableIds;

/**
 * 图片加载Loader
 */


public class WGImageLoader {

    public enum ScaleType {
        SCALE_TYPE_CENTER_INSIDE,
        SCALE_TYPE_CENTER_CROP,
        SCALE_TYPE_FIT_CENTER,
    }

    /**
     * Marker type with no members; instances are only passed down to LoadTask's constructor.
     */
    public interface LoadOptions {
    }


    /**
     * Listener for Bitmap loading
     */
    public interface BitmapLoadListener {

        /**
         * Fires when failed to load a bitmap.
         *
         * @param errCode An error code.
         * @param url     the URL we failed to load.
         */
        void onFailure(int errCode, String url);

        /**
         * Fires when bitmap is loaded successfully.
         *
         * @param url    The URL of the loaded bitmap.
         * @param bitmap The bitmap we loaded.
         */
        void onSuccess(String url, Bitmap bitmap);

    }

    /**
     * 异步加载图片
     *
     * @param url       图片url
     * @param imageView 加载图片的view
     */
    public static void loadInto(String url, ImageView imageView) {
        // Passing a null context makes the chain fall back to the ImageView's application context.
        load(null, url, imageView);
    }

    /**
     * loadInto under the names some callers use.
     */
    public static void displayImage(String url, ImageView imageView) {
        loadInto(url, imageView);
    }

    public static void displayWithPlaceholder(String url, ImageView imageView, int placeholderDrawId) {
        loadWithPlaceholderResId(url, imageView, placeholderDrawId);
    }

    /**
     * 异步加载图片
     *
     * @param context   上下文
     * @param url       图片url
     * @param imageView 加载图片的view
     */
    public static void load(Context context, String url, ImageView imageView) {
        // A placeholder id of 0 is not positive, so this overload always ends up with the default
        // icon from BaseUtilsDrawableIds.
        loadWithPlaceholder(context, url, imageView, 0);
    }

    /**
     * 加载图片
     *
     * @param url               图片的URL
     * @param imageView         加载图片的view
     * @param placeholderDrawId 占位图片的资源 ID
     */
    public static void loadWithPlaceholderResId(String url, ImageView imageView, int placeholderDrawId) {
        loadWithPlaceholderAndOptions(null, url, imageView, placeholderDrawId, null);
    }

    /**
     * 加载图片
     *
     * @param context           上下文
     * @param url               图片的URL
     * @param imageView         加载图片的view
     * @param placeholderDrawId 占位图片的资源 ID
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderDrawId) {
        loadWithPlaceholderAndOptions(context, url, imageView, placeholderDrawId, null);
    }

    /**
     * 加载图片
     *
     * @param context           上下文
     * @param url               图片的URL地址
     * @param imageView         加载图片的view
     * @param placeholderDrawId 占位图片的资源 ID
     * @param loadOptions       加载参数
     */
    public static void loadWithPlaceholderAndOptions(Context context, String url, ImageView imageView, int placeholderDrawId, LoadOptions loadOptions) {
        // Without a view there is nothing to load into and no context to fall back on, so the call
        // does nothing.
        if (imageView == null)
            return;

        // Both branches keep only the application context, and that is what is carried forward
        // from here.
        if (context == null)
            context = imageView.getContext().getApplicationContext();
        else
            context = context.getApplicationContext();

        Drawable drawable;
        // Ids of 0 or below mean no placeholder was given; a positive id is looked up directly,
        // while only the default icon lookup is guarded against NotFoundException.
        if (placeholderDrawId > 0) {
            drawable = context.getResources().getDrawable(placeholderDrawId);
        } else {
            try {
                drawable = context.getResources().getDrawable(BaseUtilsDrawableIds.baseDrawableIcon);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                // 0xFFFFFF has a zero alpha byte, so this fallback placeholder draws fully
                // transparent.
                drawable = new ColorDrawable(0xFFFFFF);
            }
        }

        loadWithDrawable(context, url, imageView, drawable, loadOptions);
    }

    /**
     * 加载图片
     *
     * @param context     上下文
     * @param url         图片的URL地址
     * @param imageView   加载图片的view
     * @param placeholder 占位的图片
     * @param loadOptions 加载参数
     */
    public static void loadWithDrawable(Context context, String url, ImageView imageView, Drawable placeholder, LoadOptions loadOptions) {
        // No ImageConfig is given on this path, so LoadTask skips request.config and sets only the
        // placeholder.
        submitLoadTask(context, url, imageView, placeholder, null, loadOptions);
    }

    /**
     * 加载图片
     *
     * @param url         图片的URL地址
     * @param imageView   加载图片的view
     * @param imageConfig 图片的配置
     * @param loadOptions 加载参数
     */
    public static void loadWithListener(String url, ImageView imageView, ImageConfig imageConfig, LoadOptions loadOptions) {
        // This is the reverse of loadWithDrawable: a config but no placeholder, so LoadTask passes
        // a null Drawable to placeholder().
        submitLoadTask(null, url, imageView, null, imageConfig, loadOptions);
    }

    public static void submitLoadTask(Context context, String url, ImageView imageView, Drawable placeholder, ImageConfig imageConfig, LoadOptions loadOptions) {
        // The check is repeated here because loadWithDrawable and loadWithListener are public and
        // reach this method without the earlier null check.
        if (imageView == null || imageView.getContext() == null) {
            return;
        }

        // The task only stores the view and request data; the Activity-state checks and the
        // request itself happen when ThreadPool runs it.
        LoadTask task = new LoadTask(imageView, url, placeholder, imageConfig, loadOptions);
        ThreadPool.execute(task);
    }

    /**
     * 加载一个 Bitmap
     *
     * @param context  context
     * @param url      图片的URL
     * @param listener BitmapLoadListener对象
     */
    public static void loadBitmap(Context context, final String url, final BitmapLoadListener listener) {

        // A missing context, an empty url or a missing listener drops the request silently, and no
        // listener callback ever fires.
        if (context == null || TextUtils.isEmpty(url) || listener == null) {
            return;
        }

        // An Activity that is finishing or already destroyed gets no load, so no callback reaches
        // a screen that is going away.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }

        ImageLoadListener imageLoadListener = new ImageLoadListener() {

            @Override
            public void onImageStarted(String imageUrl) {
            }


            @Override
            public void onImageLoaded(String imageUrl, Object bitmap) {
                // The loaded object is cast to Bitmap, and onBitmap reports the url given to
                // loadBitmap rather than the loader's imageUrl.
                onBitmap(imageUrl, (Bitmap) bitmap);
            }


            @Override
            public void onImageFailed(String imageUrl, Exception e) {
                // Every failure is reported with errCode -1; the exception itself is dropped.
                listener.onFailure(-1, url);
            }

            @Override
            public void onImageProgress(String imageUrl, float progress) {

            }

            public void onBitmap(String imageUrl, Bitmap bitmap) {
                listener.onSuccess(url, bitmap);
            }

        };

        ImageLoader2.loadImage(url, imageLoadListener);
    }

    /**
     * A null view or an empty url does nothing; when the load fails, the view keeps its current
     * background.
     */
    public static void setBackgroundImage(final String url, final View view) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }

        WGImageLoader.loadBitmap(view.getContext(), url, new WGImageLoader.BitmapLoadListener() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                // The context is read from the view when the callback runs, so the BitmapDrawable
                // is built with the view's own Resources and density.
                Context context = view.getContext();
                Resources resources = context.getResources();
                view.setBackgroundDrawable(new BitmapDrawable(resources, bitmap));
            }

            @Override
            public void onFailure(int errCode, String url) {

            }
        });
    }
}
