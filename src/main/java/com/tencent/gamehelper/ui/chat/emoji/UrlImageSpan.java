/*
 * Shows an image loaded by url through ImageLoader2 as a span in a TextView or EditText. The
 * constructor looks in EmojiDrawableCache first; on a miss it shows a placeholder sized to the
 * given width and height or to placeholderSize, and starts loadImage. When an image arrives,
 * applyDrawable stores it, sizes bitmap drawables and caches it by url. It then re-sets the view's
 * text so the span is measured and drawn again, keeping the cursor in an EditText. getSize and
 * draw both work from the bounds of the current drawable plus the four paddings.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageCallback;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.bible.vangogh.ImageOptions;
import com.tencent.bible.vangogh.ImageRequest;
import com.tencent.gamehelper.lib_emojis.EmojiDimenIds;
import com.tencent.gamehelper.lib_emojis.EmojiDrawableIds;

public class UrlImageSpan extends ReplacementSpan implements ImageCallback {


    private Drawable drawable;// 图片
    private boolean usePlaceholder;
    /**
     * Null means no fixed size: bounds come from placeholderSize while loading and from the
     * intrinsic size afterwards.
     */
    private Integer width = null, height = null;
    private int paddingLeft = 0, paddingRight = 0, paddingTop = 0, paddingBottom = 0; // 上下左右4个边距
    private TextView textView;
    /**
     * Square size of the placeholder when no fixed width and height are given.
     */
    private int placeholderSize;// 占位图尺寸
    /**
     * The builder constructor replaces this with the caller's builder; every other constructor
     * keeps this default.
     */
    private BaseUrlImageNameSpan.SpanOptionsBuilder spanConfig = new BaseUrlImageNameSpan.SpanOptionsBuilder();
    public String url;

    /**
     * 【表情Span】
     * @param url                   表情URL
     * @param textView              EditText TextView
     * @param spanOptionsBuilder    SpanOption图片参数
     */
    public UrlImageSpan(TextView textView, String url, BaseUrlImageNameSpan.SpanOptionsBuilder spanOptionsBuilder) {
        this(textView, url, spanOptionsBuilder.placeholderResId, spanOptionsBuilder.errorResId, spanOptionsBuilder.errorDrawable, spanOptionsBuilder.backgroundColor);
        this.spanConfig = spanOptionsBuilder;
        setPadding(spanOptionsBuilder.width, spanOptionsBuilder.height, spanOptionsBuilder.padding, spanOptionsBuilder.gravity);
    }

    /**
     * 【表情Span】
     * @param url                   表情URL
     * @param textView              EditText TextView
     */
    public UrlImageSpan(TextView textView, String url) {
        this(textView, url, null, null);
    }

    public UrlImageSpan(TextView textView, String url, Integer width, Integer height) {
        this(textView, url, width, height, null, 0);
    }

    /**
     * textView must be non-null, since its resources are read here and its context is used by
     * loadImage.
     */
    private UrlImageSpan(TextView textView, String url, Integer width, Integer height, Drawable placeholderDrawable, int placehodericonSize) {
        // 保存入参
        this.url = url;
        this.textView = textView;
        this.width = width;
        this.height = height;

        // A size of 0 or below falls back to the emojiPanelHeight dimension.
        if (placehodericonSize > 0) {
            placeholderSize = placehodericonSize;
        }
        else {
            placeholderSize = textView.getResources().getDimensionPixelSize(EmojiDimenIds.emojiPanelHeight);
        }

        // 始终先查缓存的drawable
        this.drawable = EmojiDrawableCache.getInstance().getDrawable(url);
        if (this.drawable == null) {
            // 未命中缓存，显示Placeholder
            if (placeholderDrawable == null) {
                this.drawable = textView.getResources().getDrawable(EmojiDrawableIds.emojiIconXLarge);
            } else {
                this.drawable = placeholderDrawable;
            }
            usePlaceholder = true;
        } else {
            // 命中缓存
            usePlaceholder = false;
        }

        Drawable temp = this.drawable;
        // The fixed size applies only when both sides are set; for example width 40 with height
        // null gives a placeholderSize square.
        if (this.height != null && this.width != null) {
            temp.setBounds(0, 0, this.width, this.height);
        } else {
            temp.setBounds(0, 0, placeholderSize, placeholderSize);
        }

        // 占位图，执行加载网络图片
        if (usePlaceholder == true) {
            loadImage();
        }
    }

    public static Drawable createTransparentDrawable() {
        Drawable ret = new ColorDrawable(0);// 透明颜色
        // Bounds of 1x1 make a span using this drawable take one pixel and show nothing.
        ret.setBounds(0, 0, 1, 1);
        return ret;
    }

    private void loadImage() {
        ImageConfig config = new ImageConfig();
        // A fixed size takes priority; otherwise the placeholder size is requested while still
        // loading.
        if (width != null && height != null) {
            // 正常表情
            config.override(width, height);
        } else if (usePlaceholder == true) {
            // 加载中占位图
            config.override(placeholderSize, placeholderSize);
        }

        // The result arrives through onResourceReady below and goes through applyDrawable, which
        // sets bounds only for BitmapDrawable results.
        ImageLoader2
            .with(textView.getContext()).asDrawable().load(url)
            .apply(config)
            .into(new ImageOptions() {
                @Override
                public void onResourceReady(Object bitmap) {
                    setLoadedDrawable((Drawable) bitmap);
                }

                public void setLoadedDrawable(Drawable bd) {
                    drawable = bd;
                    applyDrawable(drawable, true);
                }
            });
    }

    // 设置显示区域：已设置宽高则用设定值，否则用图片原始尺寸
    private void setDrawableBounds(Drawable drawable) {
        // drawable为空，退出
        if (drawable == null) {
            return;
        }
        // 已设置大小，则用设定的宽高
        if (height != null && width != null) {
            drawable.setBounds(0, 0, width, height);
        } else {
            // Without a fixed size the drawable's own intrinsic size is used as is.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onResourceReady(Object response) {
        onBitmapLoaded((Bitmap) response);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getDrawable4();
        if (b == null) {
            return;
        }
        canvas.save();
        canvas.save();
        // The image bottom sits on the line bottom, raised by paddingBottom: a bottom of 100,
        // bounds 50 high and paddingBottom 2 give 48.
        int transY = bottom - b.getBounds().bottom - paddingBottom;
        // paddingLeft moves the image right within the width getSize reserves.
        canvas.translate(x + paddingLeft, transY);
        b.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
    }

    @Override
    public void onLoadSucceeded(Object response) {
        // The response is taken as a Bitmap and applied through setBitmap.
        setBitmap((Bitmap) response);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable4();
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();

        if (fm != null) {
            // The image and paddingTop go above the baseline and paddingBottom below; bounds of
            // 40x40 with paddings of 2 on every side give ascent -42, descent 2 and width 44.
            fm.ascent = -rect.bottom - paddingTop;
            fm.descent = (int) paddingBottom;

            fm.top = fm.ascent;
            fm.bottom = (int) paddingBottom;
        }
        return rect.right + paddingRight + paddingLeft;
    }

    @Override
    public void onLoadCleared(Drawable drawable) {

    }

    @Override
    public void setRequest(ImageRequest request) {

    }

    /**
     * 获取显示的图片
     */
    public Drawable getDrawable4() {
        return drawable;
    }

    /**
     * Fixed height first, then placeholderSize while the placeholder is shown, then the current
     * bounds; 0 only when there is no drawable.
     */
    public int getHeight() {
        if (this.height != null) {
            return this.height;
        } else if (usePlaceholder == true) {
            return this.placeholderSize;
        } else {
            Drawable drawable = getDrawable4();
            if (drawable != null) {
                return drawable.getBounds().height();
            } else {
                return 0;
            }
        }
    }

    /**
     * Same order as getHeight, applied to the width.
     */
    public int getWidth() {
        if (this.width != null) {
            return this.width;
        } else if (usePlaceholder == true) {
            return this.placeholderSize;
        } else {
            Drawable drawable = getDrawable4();
            if (drawable != null) {
                return drawable.getBounds().width();
            } else {
                return 0;
            }
        }
    }

    /**
     * 设置要显示的Bitmap
     *
     * @param b 要显示的Bitmap
     */
    public void setBitmap(Bitmap b) {
        // A null bitmap is ignored and the current drawable stays.
        if (b != null) {
            BitmapDrawable resDR = new BitmapDrawable(b);
            applyDrawable(resDR, true);
        }
    }

    public void applyDrawable(Drawable dr, boolean isBitmap) {
        if (dr == null) {
            return;
        }

        drawable = dr;
        // BitmapDrawable需要设置大小
        if (drawable instanceof BitmapDrawable) {
            // Only bitmap drawables are sized here; other drawables keep the bounds they already
            // have.
            setDrawableBounds((BitmapDrawable) drawable);
        }
        // Cached under url so later spans for the same url skip loading.
        EmojiDrawableCache.getInstance().putDrawable(url, dr);

        // setText resets the selection of an EditText, so the cursor position is saved before and
        // restored after.
        if (textView instanceof EditText) {
            EditText editText = (EditText) textView;
            int index = editText.getSelectionStart();
            textView.setText(textView.getText());
            editText.setSelection(index);
        } else {
            textView.setText(textView.getText());
        }

        // Cleared after the refresh, so getWidth and getHeight switch from placeholderSize to the
        // new bounds.
        usePlaceholder = false;// 重置占位图模式
    }

    public void onBitmapLoaded(Bitmap b) {

    }

    public void setPadding(int left, int right, int top, int bottom) {
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
        this.paddingBottom = bottom;
    }
}
