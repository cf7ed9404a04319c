/*
 * Shows animated GIF chat images through Glide's GIF decoder, with rounded corners of the given
 * radius in pixels. The loop variant plays the animation the given number of times and then stops
 * on its last frame; the plain variant loops forever. The listener hears start, the loaded
 * GifDrawable, or the failure, like ImageLoader's listeners.
 */
package com.tencent.gamehelper.biz.chat.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.bible.vangogh.ImageLoadListener;

public class GifImageLoader {

    public static void displayGifImage(String url, ImageView view, ImageLoadListener listener, int cornerRadius) {
        load(url, view, listener, cornerRadius, GifDrawable.LOOP_FOREVER);
    }

    public static void displayGifImageWithLoop(String url, ImageView view, ImageLoadListener listener, int cornerRadius, int loopCount) {
        load(url, view, listener, cornerRadius, loopCount);
    }

    @SuppressWarnings("unchecked")
    private static void load(final String url, ImageView view, @Nullable final ImageLoadListener listener, int cornerRadius, final int loopCount) {
        if (view == null) {
            return;
        }
        if (listener != null) {
            listener.onImageStarted(url);
        }
        RequestOptions options = cornerRadius > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius)) : new RequestOptions();
        Glide.with(view).asGif().load(TextUtils.isEmpty(url) ? null : url).apply(options)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onImageFailed(url, e != null ? e : new Exception("gif load failed: " + url));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(loopCount);
                        if (listener != null) {
                            listener.onImageLoaded(url, resource);
                        }
                        return false;
                    }
                })
                .into(view);
    }
}
