/*
 * Image-load target that puts a loaded bitmap behind a view as its background, for chat bubbles
 * whose skin comes from a URL. A bitmap carrying a nine-patch chunk is stretched as a nine-patch.
 * The view is held weakly, so a row that is gone by the time the image arrives is left alone.
 */
package com.tencent.gamehelper.vangogh;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.tencent.bible.vangogh.ImageLoadListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class BackgroundImageTarget implements ImageLoadListener<Object> {
    protected final String url;
    protected final WeakReference<View> viewRef;

    private static final Map<View, String> CURRENT_URLS =
            Collections.synchronizedMap(new WeakHashMap<View, String>());

    public BackgroundImageTarget(String url, View view) {
        this.url = url;
        this.viewRef = new WeakReference<>(view);
        if (view != null) {
            CURRENT_URLS.put(view, url);
        }
    }

    @Override
    public void onImageLoaded(String loadedUrl, Object data) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        String currentUrl = CURRENT_URLS.get(view);
        if (currentUrl == null ? url != null : !currentUrl.equals(url)) {
            return;
        }
        Drawable drawable = toDrawable(view, data);
        if (drawable != null) {
            view.setBackground(drawable);
        }
    }

    protected static Drawable toDrawable(View view, Object data) {
        if (data instanceof Drawable) {
            return (Drawable) data;
        }
        if (!(data instanceof Bitmap)) {
            return null;
        }
        Bitmap bitmap = (Bitmap) data;
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(view.getResources(), new NinePatch(bitmap, chunk, null));
        }
        return new BitmapDrawable(view.getResources(), bitmap);
    }
}
