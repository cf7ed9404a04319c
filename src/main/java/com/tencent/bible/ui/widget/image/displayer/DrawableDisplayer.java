/*
 * Wraps a subclass's process step so a null input gives null, a null result falls back to the
 * input drawable, and alpha is applied only when it is positive.
 */
package com.tencent.bible.ui.widget.image.displayer;

import android.graphics.drawable.Drawable;

/**
 * 图片处理器基类
 */
public abstract class DrawableDisplayer {
    // 透明度
    private int alpha = -1;

    /**
     * 对图片进行处理，返回处理后的图片
     */
    public final Drawable display(Drawable bitmap) {
        if (bitmap == null) {
            return null;
        }
        Drawable bmp = process(bitmap);
        if (alpha > 0 && bmp != null) {
            bmp.setAlpha(alpha);
        }
        // A null from process means the original drawable is shown unchanged.
        return bmp != null ? bmp : bitmap;
    }

    /**
     * 对图片进行处理，返回处理后的图片
     */
    public abstract Drawable process(Drawable bitmap);

}
