/*
 * Applies corner radii from a CornerParams to a drawable, updating an existing RoundedDrawable or
 * wrapping a plain one, and copies the border width and color. Each constructor ends with options
 * set, either given directly or built from a single radius or a radius array; setRadius and
 * setOptions can change it later.
 */
package com.tencent.bible.ui.widget.image.displayer;

import android.graphics.drawable.Drawable;

import com.tencent.bible.ui.widget.drawable.RoundedDrawable;
import com.tencent.bible.vangogh.CornerParams;

/**
 * 圆角显示图片, 如果过Options中没有指定则使用不带圆角的
 */
public class RoundedCornerDisplayer extends DrawableDisplayer {

    private CornerParams options;

    public RoundedCornerDisplayer(CornerParams options) {
        setOptions(options);
    }

    public RoundedCornerDisplayer(float radius) {
        setRadius(radius);
    }

    /**
     * options is always null at this point in construction, so a fresh CornerParams is made.
     */
    public RoundedCornerDisplayer(float[] radiusArray) {
        if (options == null) {
            options = new CornerParams();
        }
        options.setCornerRadii(radiusArray);
    }

    @Override
    public Drawable process(Drawable bitmap) {
        if (options != null) {
            float[] radius = options.getCornerRadii();
            // With fewer than eight radii, or none, the drawable is returned as it came in, so a
            // RoundedDrawable keeps whatever radii it already had.
            if (radius != null && radius.length >= 8) {
                RoundedDrawable roundedDrawable;
                if (!(bitmap instanceof RoundedDrawable)) {
                    roundedDrawable = new RoundedDrawable(bitmap, radius);
                } else {
                    roundedDrawable = (RoundedDrawable) bitmap;
                    roundedDrawable.setCornerRadii(radius);
                }
                roundedDrawable.setBorderWidth(options.getBorderWidth());
                roundedDrawable.setBorderColor(options.getBorderColor());
                return roundedDrawable;
            }
        }
        return bitmap;
    }

    public void setRadius(float radius) {
        if (options == null) {
            options = new CornerParams();
        }
        options.setCornerRadius(radius);
    }

    public void setOptions(CornerParams options) {
        this.options = options;
    }
}
