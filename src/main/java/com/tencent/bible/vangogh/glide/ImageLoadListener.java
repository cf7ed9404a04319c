/*
 * Passes Glide request events and download progress for one url to two receivers: an optional
 * ImageLoadCallback and an AsyncImageable view. The AsyncImageable and the ImageView are held
 * weakly, so a pending request does not keep a discarded view reachable. Before touching the view,
 * each event checks isAsyncImageUrlChanged, so a view that has since been given another url
 * ignores stale results. On success, failure or the final progress event, the listener removes
 * itself from GlideCacheHelper, along with other listeners for the same url that are bound to the
 * same ImageView.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.bible.vangogh.AsyncImageable;
import com.tencent.bible.vangogh.ImageLoadCallback;
import com.tencent.bible.vangogh.glide.module.GlideCacheHelper;
import com.tencent.bible.vangogh.glide.module.ImageRequestListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

class ImageLoadListener implements RequestListener, ImageRequestListener {

    /**
     * The handler on the main looper lets view progress updates be posted to the UI thread,
     * whatever thread onProgress runs on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ImageLoadCallback listener;
    private final String url;
    private WeakReference asyncImageableRef;
    private WeakReference imageViewRef;

    /**
     * A null asyncImageable or imageView leaves the matching reference null. The getters then
     * return null, just as they do after the referent has been collected.
     */
    public ImageLoadListener(final AsyncImageable asyncImageable, final ImageView imageView, final ImageLoadCallback listener, final String url) {
        if (asyncImageable != null) {
            asyncImageableRef = new WeakReference(asyncImageable);
        }
        if (imageView != null) {
            imageViewRef = new WeakReference(imageView);
        }

        this.listener = listener;
        this.url = url;
    }

    private AsyncImageable getAsyncImageable() {
        return asyncImageableRef != null ? (AsyncImageable) asyncImageableRef.get(): null;
    }

    private ImageView getImageView() {
        return imageViewRef != null ? (ImageView) imageViewRef.get() : null;
    }

    // Unregisters this listener and any other listener bound to the same image view for the url.
    private void removeListeners(final String url)
    {
        GlideCacheHelper.removeListener(url, this);
        // With no live ImageView there is nothing to match against, so only this listener is
        // removed.
        ImageView imageView = getImageView();
        if (imageView == null) {
            return;
        }
        List<ImageRequestListener> listeners = GlideCacheHelper.getListeners(url);
        if (listeners == null) {
            return;
        }
        // Identity comparison removes other ImageLoadListeners made for the same view and url, so
        // none of them receives later events for it.
        for (ImageRequestListener l: listeners) {
            if (l == null || !(l instanceof ImageLoadListener)) {
                continue;
            }
           if (((ImageLoadListener)l).getImageView() == imageView) {
               GlideCacheHelper.removeListener(url, (ImageRequestListener)l);
           }
        }
    }

    @Override
    public void onProgress(final String imageUrl, final long bytesRead, final long totalBytes, final boolean done, final GlideException e) {
        // A zero total would divide by zero, and events for other urls reach every registered
        // listener, so both are dropped. E.g. 512 of 2048 bytes gives a progress of 0.25.
        if (totalBytes == 0 || !url.equals(imageUrl)) {
            return;
        }

        final float progress = bytesRead * 1.0f / totalBytes;
        if (listener != null) {
            listener.onImageProgress(url, progress);
        }

        final AsyncImageable asyncImageable = getAsyncImageable();
        if (asyncImageable != null && !asyncImageable.isAsyncImageUrlChanged(url, null)) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The url is checked again inside the posted task because the view can be
                    // rebound between posting and running.
                    if (!asyncImageable.isAsyncImageUrlChanged(url, null)) {
                        asyncImageable.notifyAsyncImageProgress(progress);
                    }
                }
            });
        }

        // The final progress event removes listeners here as well as in the terminal callbacks
        // below.
        if (done) {
            removeListeners(url);
        }
    }

    @Override
    public boolean onLoadFailed(final GlideException e, final Object model, final Target target, final boolean isFirstResource) {
        final AsyncImageable asyncImageable = getAsyncImageable();
        removeListeners(url);

        // The callback always hears of the failure. The view is told only if it still shows this
        // url.
        if (listener != null) {
            listener.onImageFailed(url, e);
        }
        if (asyncImageable != null && !asyncImageable.isAsyncImageUrlChanged(url, null)) {
            asyncImageable.onAsyncImageFailed();
            asyncImageable.notifyAsyncImageFailed(e);
        }
        // Returning false lets Glide go on with its normal failure handling, such as showing an
        // error drawable on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(final Object resource,
            final Object model, final Target target,
            final DataSource dataSource, final boolean isFirstResource) {
        final AsyncImageable asyncImageable = getAsyncImageable();
        removeListeners(url);

        Drawable drawable = null;
        // Drawables pass through and bitmaps are wrapped. A File resource is decoded later, and
        // only when the view still wants this url.
        if (resource instanceof Drawable) {
            drawable = (Drawable)resource;
        } else if (resource instanceof Bitmap) {
            drawable = new BitmapDrawable((Bitmap)resource);
        }
        // The callback receives the raw resource, not the converted drawable.
        if (listener != null) {
            listener.onImageLoaded(url, resource);
        }

        if (asyncImageable == null) {
            Log.i("AsyncImageView.Listener", "cannot find asyncImageable after " + url + " loaded.");
            return false;
        }

        if (!asyncImageable.isAsyncImageUrlChanged(url, null)) {
            // A file that fails to decode leaves drawable null, and the view is still notified
            // with null.
            if (drawable == null && resource instanceof File) {
                Bitmap bitmap = BitmapFactory.decodeFile(((File)resource).getAbsolutePath());
                if (bitmap != null) {
                    drawable = new BitmapDrawable(bitmap);
                }
            }

            asyncImageable.notifyAsyncImageLoaded(drawable);
        } else {
            Log.i("AsyncImageView.Listener","image url changed after " + url + " loaded.");
        }
        // Returning false leaves the target free to display the resource as Glide normally would.
        return false;
    }
}
