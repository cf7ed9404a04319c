/*
 * Gives image processors access to Glide's bitmap pool, so they can reuse bitmaps for their output.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.tencent.bible.vangogh.processor.ProcessContext;

class BitmapPoolAdapter implements ProcessContext {
    private final BitmapPool pool;

    BitmapPoolAdapter(BitmapPool pool) {
        this.pool = pool;
    }

    /** A bitmap of the size and config, reused from the pool when one is free. */
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return pool.get(width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
    }

    public void recycle(Bitmap bitmap) {
        if (bitmap != null) {
            pool.put(bitmap);
        }
    }
}
