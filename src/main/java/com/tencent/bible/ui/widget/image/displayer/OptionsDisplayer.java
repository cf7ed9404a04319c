/*
 * Always wraps the input in an oval RoundedDrawable; when corner parameters were given, it also
 * copies their border width and color. The no-argument constructor leaves the parameters null, so
 * no border is set.
 */
package com.tencent.bible.ui.widget.image.displayer;

import android.graphics.drawable.Drawable;

import com.tencent.bible.ui.widget.drawable.RoundedDrawable;
import com.tencent.bible.vangogh.CornerParams;

/**
 * 将图片包装为RoundedDrawable, 并应用Options中的参数(如果有)
 */
public class OptionsDisplayer extends DrawableDisplayer {

    private CornerParams options;

    public OptionsDisplayer() {
    }

    public OptionsDisplayer(CornerParams options) {
        super();
        this.options = options;
    }

    @Override
    public Drawable process(Drawable bitmap) {
        // A new wrapper is made on every call, even when the input is already a RoundedDrawable.
        RoundedDrawable roundedDrawable = new RoundedDrawable(bitmap);
        roundedDrawable.setOval(true);
        if (options != null) {
            roundedDrawable.setBorderWidth(options.getBorderWidth());
            roundedDrawable.setBorderColor(options.getBorderColor());
        }
        return roundedDrawable;
    }
}
