/*
 * Adapts an ImageProcessor into a Glide bitmap transformation, so processed bitmaps pass through
 * Glide's decode and cache pipeline. Glide's pool is wrapped in a BitmapPoolAdapter for the
 * processor.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tencent.bible.vangogh.processor.ImageProcessor;

import java.security.MessageDigest;

class VangoghTransformation extends BitmapTransformation {

    private static final byte[] idBytes =
            "com.tencent.bible.vangogh.glide.VangoghTransformation.1".getBytes(Key.CHARSET);

    ImageProcessor processor;

    VangoghTransformation(final ImageProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The fixed id bytes and the class name of the processor held by the instance feed the
        // cache key.
        messageDigest.update(idBytes);
        messageDigest.update(processor.getClass().getName().getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(
            @NonNull final BitmapPool pool,
            @NonNull final Bitmap toTransform, final int outWidth, final int outHeight) {
        // outWidth and outHeight are not used; the result is whatever the processor returns for
        // the source bitmap.
        BitmapPoolAdapter adapter = new BitmapPoolAdapter(pool);
        return processor.process(adapter, toTransform);
    }
}
