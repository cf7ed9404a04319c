// Stand-in for FlycoRoundView (com.flyco.roundview, not served here): paints a view's background as a rounded, filled shape.
package com.flyco.roundview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Corner radii are in pixels. setBackgroundColor sets the fill, setCornerRadius sets all four
 * corners, setCornerRadius_BL/_BR/_TL/_TR set bottom-left, bottom-right, top-left and top-right.
 * A radius set for all corners is used for each corner that has none of its own.
 */
public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private boolean colorSet;
    private int cornerRadius;
    private int radiusTopLeft;
    private int radiusTopRight;
    private int radiusBottomLeft;
    private int radiusBottomRight;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.colorSet = true;
        apply();
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        apply();
    }

    public void setCornerRadius_BL(int radius) {
        this.radiusBottomLeft = radius;
        apply();
    }

    public void setCornerRadius_BR(int radius) {
        this.radiusBottomRight = radius;
        apply();
    }

    public void setCornerRadius_TL(int radius) {
        this.radiusTopLeft = radius;
        apply();
    }

    public void setCornerRadius_TR(int radius) {
        this.radiusTopRight = radius;
        apply();
    }

    /** Until a fill is set, the fill of the view's current plain background is kept. */
    private void apply() {
        if (!colorSet) {
            Drawable current = view.getBackground();
            if (current instanceof ColorDrawable) {
                backgroundColor = ((ColorDrawable) current).getColor();
            } else if (current instanceof GradientDrawable && ((GradientDrawable) current).getColor() != null) {
                backgroundColor = ((GradientDrawable) current).getColor().getDefaultColor();
            }
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        float tl = radiusTopLeft > 0 ? radiusTopLeft : cornerRadius;
        float tr = radiusTopRight > 0 ? radiusTopRight : cornerRadius;
        float br = radiusBottomRight > 0 ? radiusBottomRight : cornerRadius;
        float bl = radiusBottomLeft > 0 ? radiusBottomLeft : cornerRadius;
        shape.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        view.setBackground(shape);
    }
}
