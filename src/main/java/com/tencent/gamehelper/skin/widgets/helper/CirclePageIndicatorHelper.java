/*
 * Skins a view that implements PageIndicatorStyle. applyAttributes reads ten resource ids from the
 * PageIndicatorStyle styleable and then calls clearSkin. clearSkin resolves each nonzero id
 * through SkinResources as a boolean, integer, colour, dimension or drawable, and calls the
 * matching setter on the view. Each field holds the attribute noted on it, whatever its name. If
 * the wrapped view doesn't implement PageIndicatorStyle, clearSkin changes nothing.
 */
package com.tencent.gamehelper.skin.widgets.helper;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.skin.widgets.PageIndicatorStyle;

public class CirclePageIndicatorHelper extends BaseSkinHelper {

    /**
     * Any View is accepted, but only a PageIndicatorStyle gets skinned; the padding and background
     * calls treat it as a plain View.
     */
    private View view;

    /**
     * Holds the id of the snap attribute, resolved as a boolean.
     */
    private int selectedColorRes = 0;

    private int orientationRes = 0;

    private int fillColorRes = 0;

    /**
     * Holds the id of the selectedColor attribute, passed to setSelectedColor.
     */
    private int strokeColorRes = 0;

    private int strokeWidthRes = 0;

    private int pageColorRes = 0;

    private int radiusRes = 0;

    /**
     * Holds the id of the centered attribute, resolved as a boolean for setCentered.
     */
    private int backgroundColorRes = 0;

    private int indicatorMarginRes = 0;

    private int backgroundDrawableRes = 0;

    public CirclePageIndicatorHelper(View v) {
        this.view = v;
    }

    @Override
    public void clearSkin() {
        // Because of the instanceof guard, a plain View keeps its fields as read but never
        // receives any setter call.
        if (this.view instanceof PageIndicatorStyle) {

            PageIndicatorStyle dot = (PageIndicatorStyle) this.view;

            // Ids go through sanitizeResId first; any that come out 0 skip their setter below, so
            // the view keeps its current value for that property.
            selectedColorRes =sanitizeResId(selectedColorRes);

            orientationRes = sanitizeResId(orientationRes);

            fillColorRes = sanitizeResId(fillColorRes);

            strokeColorRes = sanitizeResId(strokeColorRes);

            strokeWidthRes = sanitizeResId(strokeWidthRes);

            pageColorRes = sanitizeResId(pageColorRes);

            radiusRes = sanitizeResId(radiusRes);

            backgroundColorRes = sanitizeResId(backgroundColorRes);

            indicatorMarginRes = sanitizeResId(indicatorMarginRes);

            backgroundDrawableRes = sanitizeResId(backgroundDrawableRes);

            if (selectedColorRes != 0) {
                dot.setSnap(SkinResources.getBoolean2(this.view.getContext(),selectedColorRes));
            }

            if (orientationRes != 0) {
                dot.setOrientation(SkinResources.getInteger2(this.view.getContext(), orientationRes));
            }

            if (fillColorRes != 0) {
                dot.setFillColor(SkinResources.getColor2(this.view.getContext(), fillColorRes));
            }

            if (strokeColorRes != 0) {
                dot.setSelectedColor(SkinResources.getColor2(this.view.getContext(), strokeColorRes));
            }

            if (strokeWidthRes != 0) {
                dot.setStrokeWidth(SkinResources.getDimension(this.view.getContext(), strokeWidthRes));
            }

            if (pageColorRes != 0) {
                dot.setPageColor(SkinResources.getColor2(this.view.getContext(), pageColorRes));
            }

            if (radiusRes != 0) {
                dot.setRadius(SkinResources.getDimension(this.view.getContext(), radiusRes));
            }

            if (indicatorMarginRes != 0) {
                dot.setIndicatorMargin(SkinResources.getDimension(this.view.getContext(), indicatorMarginRes));
            }

            if (backgroundColorRes != 0) {
                dot.setCentered(SkinResources.getBoolean2(this.view.getContext(), backgroundColorRes));
            }

            // If getCompatDrawable returns null, the existing background and padding are left
            // untouched.
            if (backgroundDrawableRes != 0) {
                Drawable bg = SkinResources.getCompatDrawable(this.view.getContext(), backgroundDrawableRes);
                if (bg != null) {
                    // Setting a background resets padding, so keep the current one
                    int left = this.view.getPaddingLeft();
                    int top = this.view.getPaddingTop();
                    int right = this.view.getPaddingRight();
                    int bottom = this.view.getPaddingBottom();
                    ViewCompat.setBackground(this.view, bg);
                    this.view.setPadding(left, top, right, bottom);
                }
            }
        }
    }

    @Override
    public void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray typedArray = null;
        try {
            // Passes 0 as defStyleRes, so values come only from the layout attributes and the
            // defStyleAttr style; attributes that are unset there give id 0.
            typedArray = this.view.getContext().obtainStyledAttributes(attributeSet, ModuleStyleables.PageIndicatorStyle,defStyleAttr, 0);

            selectedColorRes = typedArray.getResourceId(ModuleStyleables.PageIndicatorStyle_snap, 0);

            orientationRes = typedArray.getResourceId(ModuleStyleables.PageIndicatorStyle_orientation, 0);

            fillColorRes = typedArray.getResourceId(ModuleStyleables.PageIndicatorStyle_fillColor, 0);

            strokeColorRes = typedArray.getResourceId(ModuleStyleables.PageIndicatorStyle_selectedColor, 0);

            strokeWidthRes = typedArray.getResourceId(ModuleStyleables.PageIndicatorStyle_strokeWidth, 0);

            pageColorRes = typedArray.getResourceId(ModuleStyleables.PageIndicatorStyle_pageColor, 0);

            radiusRes = typedArray.getResourceId(ModuleStyleables.PageIndicatorStyle_radius, 0);

            backgroundColorRes = typedArray.getResourceId(ModuleStyleables.PageIndicatorStyle_centered, 0);

            indicatorMarginRes = typedArray.getResourceId(ModuleStyleables.PageIndicatorStyle_indicatorMargin, 0);

            backgroundDrawableRes = typedArray.getResourceId(ModuleStyleables.PageIndicatorStyle_background, 0);
        } finally {
            // Recycled in finally even if a lookup throws.
            if (typedArray != null) typedArray.recycle();
        }
        // Skins the view as soon as the attributes have been read.
        this.clearSkin();
    }
}
