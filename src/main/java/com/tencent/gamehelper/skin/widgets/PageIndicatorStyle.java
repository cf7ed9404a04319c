/*
 * Declares the setters for a page indicator's look: colors, radius, stroke width, margin,
 * orientation, centering and snapping.
 */
package com.tencent.gamehelper.skin.widgets;

public interface PageIndicatorStyle {
    void setCentered(boolean centered);

    void setFillColor(int color);

    void setPageColor(int color);

    void setSnap(boolean snap);

    void setSelectedColor(int color);

    void setIndicatorMargin(float m);

    void setOrientation(int orientation);

    void setRadius(float radius);

    void setStrokeWidth(float width);
}
