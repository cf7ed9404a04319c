/*
 * Shows a remote image, loaded with Glide, as a span in a TextView, starting from a cached
 * drawable or a 1x1 transparent placeholder. The constructors fill sizes and paddings;
 * initDrawable checks EmojiDrawableCache and starts the load when a TextView exists. When Glide
 * delivers, the result is wrapped by DrawableStateWrapper so every frame change calls
 * updateDrawable. updateDrawable sizes the drawable, stores it in the cache and re-sets the
 * TextView text so the line is measured and drawn again. getDrawable always prefers the loaded
 * drawable over the placeholder.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.bible.utils.DisplayUtils;

public class RemoteEmojiSpan extends DynamicDrawableSpan {

    private Context context;
    private TextView textView;
    private Drawable loadedDrawable;
    private Drawable placeholderDrawable;
    private String url;
    private int width = 0;
    private int height = 0;
    /**
     * Square size passed to Glide's override when loadRemoteImage runs; the constructors assign
     * 60dp to it.
     */
    private int size = 200;
    /**
     * Set only by a finished Glide load; until then updateDrawable does nothing.
     */
    private boolean loaded = false;

    private int leftPadding = 0;
    private int rightPadding = 0;
    private int topPadding = 0;
    private int bottomPadding = 0;

    public RemoteEmojiSpan(Context context, String url, TextView textView, int width, int height) {
        this(context, url, textView, width, height, null);
    }

    public RemoteEmojiSpan(Context context, String url, TextView textView, BaseUrlImageNameSpan.SpanOptionsBuilder builder) {
        this.context = context;
        this.url = url;
        this.textView = textView;
        this.size = DisplayUtils.dp2px(this.context, 60f);
        if (builder != null) {
            this.width = builder.placeholderResId;
            this.height = builder.errorResId;
            this.leftPadding = builder.width;
            this.rightPadding = builder.height;
            this.topPadding = builder.padding;
            this.bottomPadding = builder.gravity;
            initDrawable(builder.errorDrawable);
        }
    }

    public RemoteEmojiSpan(Context context, String url, TextView textView, int width, int height, Drawable errorDrawable) {
        this.context = context;
        this.url = url;
        this.textView = textView;
        this.width = width;
        this.height = height;
        this.size = DisplayUtils.dp2px(this.context, 60f);
        initDrawable(errorDrawable);
    }

    private void initDrawable(Drawable errorDrawable) {
        // The placeholder is 1x1 and transparent, so before loading the span takes one pixel and
        // shows nothing.
        this.placeholderDrawable = UrlImageSpan.createTransparentDrawable();
        // A cached drawable from an earlier span with the same url is shown at once, before any
        // network result.
        loadedDrawable = EmojiDrawableCache.getInstance().getDrawable(url);
        // Without a TextView there is nothing to refresh, so no load is started.
        if (textView != null) {
            loadRemoteImage();
        }
        // updateDrawable ignores the drawable while loaded is false, so this call only has an
        // effect once a load has finished.
        if (errorDrawable != null) {
            updateDrawable(errorDrawable);
        }
    }

    private void loadRemoteImage() {
        // The request is tied to the context through Glide.with; onLoadCleared leaves the current
        // drawable in place.
        Glide.with(context)
            .asDrawable()
            .load(url)
            .override(size, size).into(new CustomTarget<Drawable>() {

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource,
                @Nullable Transition<? super Drawable> transition) {
                // Each invalidation of the wrapped drawable, such as a new GIF frame, calls
                // updateDrawable again, which re-sets the text and so redraws the span.
                loadedDrawable = new DrawableStateWrapper(resource, new DrawableStateWrapper.InvalidateListener() {

                    @Override
                    public void onInvalidate() {
                        updateDrawable(loadedDrawable);
                    }
                }).getDrawable();
                // loaded must be true before updateDrawable runs, or the call is ignored.
                loaded = true;
                updateDrawable(loadedDrawable);
            }
        });
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b != null) {
            canvas.save();
            // The image bottom sits on the line bottom, raised by bottomPadding; for example a
            // line bottom of 120, an image 60 high and bottomPadding 4 give 56.
            int transY = bottom - b.getBounds().bottom - bottomPadding;
            // With baseline alignment the image is lifted by the font descent so it rests on the
            // baseline.
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent;
            }

            // leftPadding shifts the image right inside the width that getSize reserves.
            canvas.translate(x + leftPadding, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    public void updateDrawable(Drawable drawable) {
        if (drawable != null && loaded) {
            loadedDrawable = drawable;
            // The explicit width and height are used only when both are at least 1; otherwise the
            // intrinsic size is used, clamped at 0 because drawables without one report -1.
            if (width >= 1 && height >= 1) {
                loadedDrawable.setBounds(0, 0, width, height);
            } else {
                int w, h;
                w = loadedDrawable.getIntrinsicWidth();
                h = loadedDrawable.getIntrinsicHeight();
                loadedDrawable.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
            }
            // Stored under the url so later spans for the same url start from this drawable.
            EmojiDrawableCache.getInstance().putDrawable(url, drawable);
            if (textView != null) {
                // 重新设置文本，触发重绘
                textView.setText(textView.getText());
            }
        }
    }

    @Override
    public Drawable getDrawable() {
        if (loadedDrawable != null) {
            return loadedDrawable;
        } else {
            return placeholderDrawable;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();

        if (fontMetricsInt != null) {
            // Matches draw: image plus topPadding above the baseline, bottomPadding below. With
            // bounds 60 high, topPadding 4, bottomPadding 2 and 3 on each side, ascent becomes
            // -64, descent 2 and the width 66.
            fontMetricsInt.ascent = -rect.bottom - topPadding;
            fontMetricsInt.descent = bottomPadding;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = bottomPadding;
        }
        return rect.right + rightPadding + leftPadding;
    }
}
