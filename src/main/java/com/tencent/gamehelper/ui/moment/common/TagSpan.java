/*
 * Draws its text as a tag: a rounded, bordered box with an optional icon before the text, sized
 * from a TagStyle. getSize and draw both set the paint's text size from the style and then call
 * measureText, which also stores the icon's scaled size in fields that draw reads afterwards. draw
 * changes the shared paint's text size, typeface, style, color, stroke width and bitmap filtering,
 * and leaves them changed. The touch callbacks do nothing.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;
import android.view.View;

public class TagSpan extends ReplacementSpan implements TouchCallback {


  /**
   * Icon size in pixels, rewritten by measureText on each measure or draw; stays 0 while the style
   * has no icon.
   */
  private float iconWidth = 0;
  private float iconHeight = 0;

  public TagStyle style = new TagStyle();

  /**
   * Style object passed by reference and read on every measure and draw; all sizes are in pixels.
   */
  public static class TagStyle {
    private int verticalOffset = 0;
    private int paddingStart = 4;
    private int marginLeft = 4;
    private int marginRight = 4;
    private int textSize = 20;
    private int textColor = Color.parseColor("#000000");
    private int borderColor = Color.parseColor("#000000");
    private int cornerRadius = 10;
    private int backgroundColor = Color.parseColor("#ffffff");
    private Bitmap icon = null;
    private int iconOffset = 0;
    private int iconSpacing = 0;

    public TagStyle setIconSpacing(int iconSpacing) {
      this.iconSpacing = iconSpacing;
      return this;
    }

    public TagStyle setIcon(Bitmap icon) {
      this.icon = icon;
      return this;
    }

    public TagStyle setIconOffset(int iconOffset) {
      this.iconOffset = iconOffset;
      return this;
    }

    public TagStyle setBackgroundColor(int backgroundColor) {
      this.backgroundColor = backgroundColor;
      return this;
    }

    public TagStyle setBorderColor(int borderColor) {
      this.borderColor = borderColor;
      return this;
    }

    public TagStyle setCornerRadius(int cornerRadius) {
      this.cornerRadius = cornerRadius;
      return this;
    }

    public TagStyle setMarginLeft(int marginLeft) {
      this.marginLeft = marginLeft;
      return this;

    }

    public TagStyle setMarginRight(int marginRight) {
      this.marginRight = marginRight;
      return this;
    }

    public TagStyle setTextColor(int textColor) {
      this.textColor = textColor;
      return this;
    }

    public TagStyle setTextSize(int textSize) {
      this.textSize = textSize;
      return this;
    }
  }

  public TagSpan(TagStyle style) {
    this.style = style;
  }

  // Width of the bitmap when scaled to the given height, keeping its aspect ratio
  private float scaledWidth(Bitmap bm, float tgtHeight) {
    // Returns 0 for a null bitmap or a zero target height, so no icon width is added.
    if (bm != null && tgtHeight != 0) {
      float scale = tgtHeight / bm.getHeight();
      return bm.getWidth() * scale;
    }
    return 0;
  }

  private float measureText(Paint paint, CharSequence text, int start, int end) {
    if (style.icon != null) {
      // The icon height is the text height less iconOffset at top and bottom: a text height of 28
      // with iconOffset 2 gives 24, and a 48x32 bitmap then scales by 0.75 to 36 wide.
      iconHeight = paint.descent() - paint.ascent() - style.iconOffset * 2;
      iconWidth = scaledWidth(style.icon, iconHeight);
    }
    // The box width is the text width plus paddingStart on both sides plus the icon width and
    // iconSpacing; iconSpacing is added even when there is no icon.
    return paint.measureText(text, start, end) + style.paddingStart * 2 + iconWidth + style.iconSpacing;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    paint.setTextSize(style.textSize);
    float textHeight = paint.descent() - paint.ascent();
    // Re-creates the current typeface with NORMAL style so bold or italic from the surrounding
    // text does not carry into the tag.
    paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.NORMAL));
    float textWidth = measureText(paint, text, start, end);
    // Centers the text height inside the line box, and verticalOffset then moves the box up; top
    // and bottom are both inset by vOffset, so the box stays symmetric around the text height.
    float vOffset = (bottom - top - textHeight) / 2 - style.verticalOffset;
    RectF rectF = new RectF(x + style.marginLeft, top + vOffset, x + style.marginLeft + textWidth, bottom - vOffset);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(style.backgroundColor);
    // Fill first, then a 1 px stroke over the same rect, so the border is drawn on top of the
    // background.
    canvas.drawRoundRect(rectF, style.cornerRadius, style.cornerRadius, paint);

    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(1);
    paint.setColor(style.borderColor);
    canvas.drawRoundRect(rectF, style.cornerRadius, style.cornerRadius, paint);

    RectF textRect = new RectF(rectF);
    // right and bottom briefly hold the text width and height; the next two lines use them to
    // center a text-sized box, and only textRect.top is read after that.
    textRect.right = textWidth;
    textRect.bottom = paint.descent() - paint.ascent();
    textRect.left += (rectF.width() - textRect.right) / 2.0f;
    textRect.top += (rectF.height() - textRect.bottom) / 2.0f;
    float left = x + style.paddingStart + style.marginLeft;
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(style.textColor);
    // The text starts after paddingStart, the icon and iconSpacing; the baseline is textRect.top
    // minus ascent, so the glyph top lines up with the centered text box.
    canvas.drawText(text, start, end, iconWidth + left + style.iconSpacing, textRect.top - paint.ascent(), paint);

    if (style.icon != null) {
      paint.setFilterBitmap(true);
      paint.setDither(true);
      // The icon sits iconOffset below the text box top; because its height was reduced by twice
      // iconOffset, it also stays iconOffset clear of the bottom.
      float top1 = textRect.top + style.iconOffset;
      RectF iconRect = new RectF(left, top1, iconWidth + left, iconHeight + top1);
      canvas.drawBitmap(style.icon, null, iconRect, paint);
    }
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    paint.setTextSize(style.textSize);
    float textSize = measureText(paint, text, start, end);
    // The reserved width adds both margins to the box width; draw starts the box at x +
    // marginLeft, so marginRight remains as empty space after it.
    return Math.round(textSize) + style.marginLeft + style.marginRight;
  }

  @Override
  public void onClick(View view, Rect rect) {

  }

  @Override
  public void onLongClick(View view, Rect rect) {

  }

  @Override
  public void setPressed(boolean pressed) {

  }
}
