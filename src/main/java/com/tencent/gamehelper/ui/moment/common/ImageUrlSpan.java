/*
 * Shows an image from a url inline in a TextView as a ReplacementSpan, with a placeholder until
 * the image loads. The constructor takes the drawable from EmojiDrawableCache or the placeholder
 * resource. It derives a display size from the config, from "w" and "h" in the url's query, or
 * from the sizeRes dimension, and starts ImageLoader only while the placeholder is showing. A
 * loaded bitmap reaches setDrawable, which sizes it, caches it by url and resets the TextView's
 * text so the line is measured and drawn again with the new bounds.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.vangogh.ImageLoadListener2;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.ui.chat.emoji.EmojiDrawableCache;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class ImageUrlSpan extends ReplacementSpan {

  /**
   * Settings that the ImageUrlSpan constructor reads once; alignment, paddings, topPadding and
   * verticalOffset are also read again on every measure or draw.
   */
  public static class ImageSpanConfig {
    Integer width = null;
    Integer height = null;
    int sizeRes = ViewIds.viewIdUpperH;
    int placeholderRes = DrawableIds.drawableIdUpperS;
    int paddingLeft = 0;
    int paddingRight = 0;
    int topPadding = 0;
    int verticalOffset = 0;
    // 1: sits on the baseline, 0: sits on the bottom, otherwise vertically centered
    int alignment = 2;

    public ImageSpanConfig setTopPadding(int topPadding) {
      this.topPadding = topPadding;
      return this;
    }

    public ImageSpanConfig setPlaceholderRes(int res) {
      placeholderRes = res;
      return this;
    }

    public ImageSpanConfig setPaddingRight(int paddingRight) {
      this.paddingRight = paddingRight;
      return this;
    }

    public ImageSpanConfig setSizeRes(int sizeRes) {
      this.sizeRes = sizeRes;
      return this;
    }

    public ImageSpanConfig setAlignment(int alignment) {
      this.alignment = alignment;
      return this;
    }
  }


  private String url;
  private Integer width = null;
  private Integer height = null;
  private boolean usingPlaceholder = true;
  private TextView view;
  private Drawable drawable = null;
  private ImageSpanConfig config = new ImageSpanConfig();


  /**
   * Pixel value of config.sizeRes; serves as the fallback square size, the minimum width in the
   * constructor and the height cap in parseUrlSize.
   */
  private int size;
  public ImageUrlSpan(TextView view, String url) {
    this(view, url, null);
  }

  public ImageUrlSpan(TextView view, String url, ImageSpanConfig config) {
    if (config != null) {
      this.config = config;
    }

    this.url = url;
    this.view = view;

    width = this.config.width;
    height = this.config.height;
    size = view.getResources().getDimensionPixelSize(this.config.sizeRes);
    drawable = EmojiDrawableCache.getInstance().getDrawable(url);
    if (drawable == null) {
      // A cache miss shows the placeholder resource at once and marks the span for loading.
      drawable = view.getResources().getDrawable(this.config.placeholderRes);
      usingPlaceholder = true;
    } else {
      usingPlaceholder = false;
    }
    // parseUrlSize runs for any non-null url, so size hints in the query override config width and
    // height when present.
    if (height == null || width == null || url != null) {
      parseUrlSize(url);
    }

    Drawable dr = drawable;
    if (height == null || width == null) {
      dr.setBounds(0, 0, size, size);
    } else {
      // Anything narrower than size becomes a square of that size: after parsing, width 50 and
      // height 100 with size 100 become 100 by 100.
      if (width < size) {
        width = size;
        height = size;
      }
      dr.setBounds(0, 0, width, height);
    }
    if (usingPlaceholder) {
      loadImage();
    }

  }

  private void loadImage() {

    ImageLoader.loadImage(url, new ImageLoadListener2() {
      @Override
      public void onImageLoaded(String url, Object data) {
        onBitmapLoaded(url, (Bitmap) data);
      }

      @Override
      public void onImageFailed(String url, Exception e) {
        super.onImageFailed(url, e);
      }

      public void onBitmapLoaded(String url, Bitmap bitmap) {
        if (bitmap != null) {
          ImageUrlSpan.this.setDrawable(new BitmapDrawable(bitmap), true);
        }
      }
    });
  }

  // Reads the size from the "w" and "h" query parameters (halved, in dp), capped to the span size
  private void parseUrlSize(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    int posStart = url.indexOf("?");
    if (posStart == -1) {
      return;
    }
    // Only the text after the first '?' is read; pieces without '=' are skipped, and keys must
    // match "w" or "h" exactly. The value is halved with integer division before dp conversion, so
    // "w=101" becomes dp2px of 50, and a non-numeric value makes parseInt throw
    // NumberFormatException out of the constructor.
    String substr = url.substring(posStart + 1);
    String[] arr = substr.split("&");
    if (arr != null) {
      for (String part : arr) {
        String tmp = part.trim();
        int pos = tmp.indexOf("=");
        if (pos == -1) {
          continue;
        }
        String key = tmp.substring(0, pos);
        String value = tmp.substring(pos + 1);
        if ("w".equals(key)) {
          width = DisplayUtils.dp2px(view.getContext(), Integer.parseInt(value) / 2);
        } else if ("h".equals(key)) {
          height = DisplayUtils.dp2px(view.getContext(), Integer.parseInt(value) / 2);
        }
      }
    }
    // An image taller than size is scaled to height size with its aspect ratio kept: at 2 px per
    // dp, "w=120&h=240" gives 120 by 240 px, which becomes 50 by 100 with size 100.
    if (height != null && width != null && height > size && size > 0) {
    width = (int) ((double) width / ((double) height / (double) size));
    height = size;
    }
  }

  private void applyBounds(Drawable dr) {
    if (dr == null) {
      return;
    }
    // Without a known size, a narrow image becomes a square of size, a tall one keeps its
    // intrinsic width and gets height size, and anything else uses its intrinsic size.
    if (height == null || width == null) {
      if (dr.getIntrinsicWidth() < size) {
        dr.setBounds(0, 0, size, size);
      } else if (dr.getIntrinsicHeight() > size) {
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), size);
      } else {
          dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
      }
    } else {
      dr.setBounds(0, 0, width, height);
    }
  }

  public Drawable getDrawable() {
    return drawable;
  }

  public void setDrawable(Drawable d, boolean display) {
    if (d == null) {
      return;
    }
    drawable = d;
    if (d instanceof BitmapDrawable) {
      applyBounds((BitmapDrawable) d);
    }
    EmojiDrawableCache.getInstance().putDrawable(url, d);
    // Setting the same text again makes the TextView lay out and redraw, so getSize and draw pick
    // up the new drawable's bounds.
    view.setText(view.getText());
    usingPlaceholder = false;
  }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable dr = getDrawable();
        if (dr == null) {
            return;
        }
        canvas.save();
        int transY = (bottom - top - dr.getBounds().bottom) / 2 + top;
        if (config.alignment == 1) {
            // Baseline alignment puts the image's bottom on y, the text baseline.
            transY = y - dr.getBounds().height();
        } else if (config.alignment == 0) {
            transY = bottom - dr.getBounds().bottom;
        }

        // After alignment, topPadding moves the image down, verticalOffset moves it up, and the
        // font's leading is added.
        int translateY = transY - config.verticalOffset + config.topPadding + paint.getFontMetricsInt().leading;
        canvas.translate(x, translateY);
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

        // Copies the paint's metrics into fm so the line height follows the text rather than the
        // image.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;

            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        // The reserved width is the drawable's right bound plus both config paddings.
        return rect.right + config.paddingLeft + config.paddingRight;
    }
}
