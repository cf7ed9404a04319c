/*
 * An ImageView that loads its image from an address through ImageLoader2: load(url) gives a request
 * that takes a config and is started with display(). Corner rounding set with setDisplayOptions
 * applies to every load. A result for an address the view no longer shows is dropped.
 */
package com.tencent.bible.ui.widget.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.bible.vangogh.AsyncImageable;
import com.tencent.bible.vangogh.CornerParams;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoader2;

public class AsyncImageView extends AppCompatImageView implements AsyncImageable {
    private CornerParams cornerParams;
    private String url;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisplayOptions(CornerParams params) {
        this.cornerParams = params;
    }

    /** A load of the address into this view, started by display(). */
    public final class Loader {
        private final String loadUrl;
        private ImageConfig config;

        Loader(String loadUrl) {
            this.loadUrl = loadUrl;
        }

        public Loader config(ImageConfig config) {
            this.config = config;
            return this;
        }

        public void display() {
            url = loadUrl;
            ImageLoader2.setUrlTag(AsyncImageView.this, loadUrl);
            ImageConfig c = new ImageConfig().copyFrom(config);
            if (cornerParams != null && c.getCornerParams() == null) {
                c.setCornerParams(cornerParams);
            }
            ImageLoader2.with(AsyncImageView.this).load(loadUrl).apply(c).into(AsyncImageView.this);
        }
    }

    public Loader load(String url) {
        return new Loader(url);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isAsyncImageUrlChanged(String loadedUrl, Object extra) {
        return url == null ? loadedUrl != null : !url.equals(loadedUrl);
    }

    @Override
    public void notifyAsyncImageLoaded(Drawable drawable) {
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }

    @Override
    public void notifyAsyncImageProgress(float progress) {
    }

    @Override
    public void notifyAsyncImageFailed(Exception e) {
    }

    @Override
    public void onAsyncImageFailed() {
    }
}
