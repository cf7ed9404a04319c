/*
 * Keeps a process-wide map from MemoryCacheKey to images in a WeakValueHashMap. put ignores a null
 * key or a null value. get returns a stored Drawable as it is, wraps a stored Bitmap in a new
 * BitmapDrawable, and returns null for a miss or any other type.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class DrawableCache {

    private static volatile DrawableCache instance;

    public static DrawableCache getInstance() {
        if (instance == null) {
            synchronized (DrawableCache.class) {
                if (instance == null) {
                    instance = new DrawableCache();
                }
            }
        }
        return instance;
    }

    private WeakValueHashMap cache;

    private DrawableCache() {
        cache = new WeakValueHashMap();
    }

    public void put(final MemoryCacheKey key, final Object drawable) {
        if (key == null || drawable == null) {
            return;
        }
        cache.put(key, drawable);
    }

    public Drawable get(final MemoryCacheKey key) {
        if (key == null) {
            return null;
        }
        Object drawable = cache.get(key);
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof Drawable) {
            return (Drawable)drawable;
        } else if (drawable instanceof Bitmap) {
            // A new wrapper on each call means callers never share one Drawable instance for a
            // cached Bitmap.
            return new BitmapDrawable((Bitmap)drawable);
        }
        return null;
    }
}
