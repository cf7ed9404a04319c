/*
 * Draws a remote emoji-style image inline in text as a ReplacementSpan, and shows a tip popup with
 * its link target when touched. The constructor fixes the display size from the config and takes a
 * drawable from EmojiDrawableCache or from the placeholder resource. It starts ImageLoader only
 * when it has no real image. The load callback goes through setDrawable, which sets the bitmap's
 * bounds and stores it in the same cache under the url. getSize and draw both read the current
 * drawable's bounds, so the span takes no width and draws nothing until a drawable exists.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.vangogh.ImageLoadListener2;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.ui.chat.emoji.EmojiDrawableCache;
import com.tencent.gamehelper.ui.personhomepage.view.TipPopup;
import com.tencent.gamehelper.ui.specification.DrawableResIds;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class EmojiImageSpan extends ReplacementSpan implements TouchCallback {

    private String url;
    private Integer width = null;
    private Integer height = null;
    private boolean usingPlaceholder = true;
    private Drawable drawable = null;
    private EmojiSpanConfig config = new EmojiSpanConfig();
    private Context context;

    private int alignment = 2;
    /**
     * Pixel value of the config's sizeRes; used as the square size when width or height is unset,
     * and as the cap on height.
     */
    private int size;
    private String linkTarget;
  public EmojiImageSpan(Context context, String url, String target, EmojiSpanConfig config) {
    this.context = context;
    if (config != null) {
      this.config = config;
    }

    this.url = url;
    linkTarget = target;

    width = this.config.width;
    height = this.config.height;
    alignment = this.config.alignment;
    size = context.getResources().getDimensionPixelSize(this.config.sizeRes);
    drawable = EmojiDrawableCache.getInstance().getDrawable(url);
    // This block runs only when there is a url to load or a placeholder to show; with an empty url
    // and placeholderRes 0 the span keeps whatever the cache returned and never starts a load.
    if (!TextUtils.isEmpty(url) || this.config.placeholderRes != 0) {

      // An empty url with a placeholder replaces the cached drawable with the skin placeholder;
      // any non-empty url keeps the cache result, even when that result is null.
      if (TextUtils.isEmpty(url) && this.config.placeholderRes != 0) {
        drawable = SkinResources.getDrawable(context, this.config.placeholderRes);
        usingPlaceholder = true;
      }
      else {
        usingPlaceholder = false;
      }

      if (drawable != null) {
        if (height == null || width == null) {
          drawable.setBounds(0, 0, size, size);
        } else {
          // An image taller than size is scaled down to height size, with width kept in proportion
          // using integer math: width 40, height 60 and size 30 give width 40*30/60 = 20 and
          // height 30.
          if (height > size) {
            width = width * size / height;
            height = size;
          }
          drawable.setBounds(0, 0, width, height);
        }
      }

      // A load starts when only the placeholder is shown or when the cache had nothing for the
      // url.
      if (usingPlaceholder || drawable == null) {
        loadImage();
      }
    }
  }


    private void loadImage() {
        ImageLoader.loadImage(url, new ImageLoadListener2() {
            @Override
            public void onImageLoaded(String url, Object data) {
                onBitmapLoaded(url, (Bitmap) data);
            }

            // Not an override; onImageLoaded forwards to it after casting the result to Bitmap,
            // and a null bitmap leaves the current drawable in place.
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                if (bitmap != null) {
                    EmojiImageSpan.this.setDrawable(new BitmapDrawable(bitmap), true);
                }
            }
        });
    }

  private void applyBounds(Drawable dr) {
    if (dr == null) {
      return;
    }

    // Without a configured size the loaded image uses its intrinsic size. Otherwise the
    // constructor's height cap applies again; because it writes back to width and height, a second
    // call finds height already at size and leaves both unchanged.
    if (height == null || width == null) {
      dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
    } else {
      if (height > size) {
        width = width * size / height;
        height = size;
      }
      dr.setBounds(0, 0, width, height);
    }
  }

  public Drawable getDrawable() {
    return drawable;
  }

  /**
   * Ignores null. A BitmapDrawable gets its bounds from applyBounds, any other drawable keeps the
   * bounds it arrived with, and the drawable replaces the cache entry for url.
   */
  public void setDrawable(Drawable d, boolean display) {
    if (d == null) {
      return;
    }
    drawable = d;
    if (d instanceof BitmapDrawable) {
      applyBounds((BitmapDrawable) d);
    }
    EmojiDrawableCache.getInstance().putDrawable(url, d);
    usingPlaceholder = false;
  }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable dr = getDrawable();
        if (dr == null) {
            return;
        }
        canvas.save();
        // 1: sits above the font descent, 0: sits on the bottom, otherwise vertically centered
        int transY = (bottom - top - dr.getBounds().bottom) / 2 + top;
        if (alignment == 1) {
            transY = bottom - dr.getBounds().bottom - paint.getFontMetricsInt().descent;
        } else if (alignment == 0) {
            transY = bottom - dr.getBounds().bottom;
        }
        // paddingLeft shifts the image right inside the width that getSize reserved.
        canvas.translate(x + config.paddingLeft, transY);
        dr.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable dr = getDrawable();
        if (dr == null) {
            return 0;
        }
        Rect rect = dr.getBounds();

        // Copies the paint's own metrics into fm so the line height follows the text rather than
        // the image, even when the image is taller.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;

            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        // Bounds always start at 0, so right equals the drawn width; both paddings are added on
        // top of it.
        return rect.right + config.paddingLeft + config.paddingRight;
    }

    @Override
    public void onClick(View view, Rect rect) {
        if (TextUtils.isEmpty(linkTarget)) {
            return;
        }
        // The popup gets the context passed to the constructor and the linkTarget text.
        TipPopup popup = new TipPopup(context, linkTarget);
        if (config.showAtTouch) {
            // With showAtTouch the popup is placed at the span's left edge and at the negative
            // distance from the span's bottom to the view's bottom: a view height of 200 and
            // rect.bottom of 150 give an offset of -50.
            popup.showAtPosition(view, rect.left, -(view.getHeight() - rect.bottom));
        } else {
            popup.show(view);
        }
    }

    @Override
    public void onLongClick(View view, Rect rect) {

    }

    @Override
    public void setPressed(boolean pressed) {

    }

  /**
   * Builder-style settings that the EmojiImageSpan constructor reads once. width and height stay
   * null unless set, which selects the square-size path; alignment 2 means vertically centered.
   */
  public static class EmojiSpanConfig {

    Integer width = null;
    Integer height = null;
    int sizeRes = DrawableResIds.drawableRes8;
    int placeholderRes = DrawableRes.defaultPlaceholder;
    int paddingLeft = 0;
    int paddingRight = 0;
    int alignment = 2;
    boolean showAtTouch;

    public EmojiSpanConfig setPlaceholderRes(int res) {
      placeholderRes = res;
      return this;
    }

    public EmojiSpanConfig setShowAtTouch(boolean show) {
      showAtTouch = show;
      return this;
    }

    public EmojiSpanConfig setHeight(int height) {
      this.height = height;
      return this;
    }

    public EmojiSpanConfig setAlignment(int alignment) {
      this.alignment = alignment;
      return this;
    }

    public EmojiSpanConfig setWidth(int width) {
      this.width = width;
      return this;
    }

    /**
     * Returns a separate config so a caller can change one field, as SpanFactory does with
     * alignment, without touching a config that other spans share.
     */
    public EmojiSpanConfig copy() {
      EmojiSpanConfig config = new EmojiSpanConfig();
      config.width = width;
      config.height = height;
      config.sizeRes = sizeRes;
      config.placeholderRes = placeholderRes;
      config.paddingLeft = paddingLeft;
      config.paddingRight = paddingRight;
      config.alignment = alignment;
      config.showAtTouch = showAtTouch;
      return config;
    }
  }

}
