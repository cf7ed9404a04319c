/*
 * A FrameLayout that always holds one ImageView showing DrawableRes.drawableIcon. Both
 * constructors add it, so it is there whether the view is built in code or inflated from XML with
 * attributes.
 */
package com.tencent.gamehelper.ui.region.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.resion.DrawableRes;

public class RegionLocateView extends FrameLayout {

    private Context context;

    public RegionLocateView(@NonNull Context context) {
        super(context);
        this.context = context;
        addLocateImage();
    }

    public RegionLocateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addLocateImage();
    }

    /**
     * Builds the ImageView from the stored context, so both constructors must assign it before
     * calling this.
     */
    private void addLocateImage() {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(DrawableRes.drawableIcon);
        addView(imageView);
    }

}
