// Stand-in for CustomShapeImageView (com.meg7.widget, not served here): an image view; the SVG shape mask is not rebuilt.
package com.meg7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SvgImageView extends ImageView {

    public SvgImageView(Context context) {
        super(context);
    }

    public SvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SvgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
