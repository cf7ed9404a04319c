/*
 * Corner rounding for an image: a circle, or a radius per corner (top-left, top-right, bottom-right,
 * bottom-left), with an optional border.
 */
package com.tencent.bible.vangogh;

import java.util.Arrays;

/**
 * Holds rounding settings as a circle flag, an eight-float array of (x, y) radius pairs, and a
 * border width and color. Setters return this for chaining. equals and hashCode both cover all
 * four fields, so two params with the same settings compare equal and hash alike.
 */
public class CornerParams {
    private boolean circle;
    /**
     * Slots 0-1 are top-left, 2-3 top-right, 4-5 bottom-right and 6-7 bottom-left; all start at 0.
     */
    private final float[] radii = new float[8];
    private float borderWidth;
    private int borderColor;

    public CornerParams() {
    }

    public CornerParams(float radius) {
        setCornerRadius(radius);
    }

    /**
     * The flag is kept apart from the radii, which this does not clear; equals still compares
     * both.
     */
    public CornerParams setCircle(boolean circle) {
        this.circle = circle;
        return this;
    }

    public boolean isCircle() {
        return circle;
    }

    public CornerParams setCornerRadius(float radius) {
        Arrays.fill(radii, radius);
        return this;
    }

    /** Rounds all four corners with the radius. */
    public CornerParams roundCorner(float radius) {
        return setCornerRadius(radius);
    }

    /**
     * Each corner gets the same x and y radius, so (4, 0, 0, 4) gives {4,4,0,0,0,0,4,4}.
     */
    public CornerParams setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        return this;
    }

    /** Eight values, two (x, y) per corner in the order of Path.addRoundRect, or four, one per corner. */
    public CornerParams setCornerRadii(float[] values) {
        if (values == null) {
            return this;
        }
        // A longer array uses only its first eight values. Four to seven values are read as one
        // per corner, so {1,2,3,4,5} drops the 5. Fewer than four leave the radii unchanged.
        if (values.length >= 8) {
            System.arraycopy(values, 0, radii, 0, 8);
        } else if (values.length >= 4) {
            setCornerRadii(values[0], values[1], values[2], values[3]);
        }
        return this;
    }

    /**
     * Returns the live array, so writes to it change these params and their hash code.
     */
    public float[] getRadii() {
        return radii;
    }

    public float[] getCornerRadii() {
        return radii;
    }

    /**
     * Each reads only the x value of its corner's pair.
     */
    public float getTopLeftRadius() { return radii[0]; }
    public float getTopRightRadius() { return radii[2]; }
    public float getBottomRightRadius() { return radii[4]; }
    public float getBottomLeftRadius() { return radii[6]; }

    public CornerParams setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public CornerParams setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public int getBorderColor() {
        return borderColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CornerParams)) {
            return false;
        }
        CornerParams that = (CornerParams) o;
        return circle == that.circle && Float.compare(borderWidth, that.borderWidth) == 0
                && borderColor == that.borderColor && Arrays.equals(radii, that.radii);
    }

    @Override
    public int hashCode() {
        int result = circle ? 1 : 0;
        result = 31 * result + Arrays.hashCode(radii);
        result = 31 * result + Float.floatToIntBits(borderWidth);
        result = 31 * result + borderColor;
        return result;
    }
}
