/*
 * Keeps the resource ids a ViewPageIndicator was styled with and applies their current skin values
 * to it. applyAttributes reads five ids from the ModuleStyleables.m3 attributes and then calls
 * clearSkin. clearSkin runs each id through sanitizeResId and pushes the resolved dimensions and
 * colors into the indicator, and it can be called again later to re-resolve the same ids.
 */
package com.tencent.gamehelper.skin.widgets.helper;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.view.pagerindicator.ViewPageIndicator;

public class PageIndicatorSkinHelper extends BaseSkinHelper {

    private ViewPageIndicator indicator;

    /**
     * Each id stays zero until applyAttributes runs, and zero means its setter is skipped; this
     * one is read as a dimension and fed to setLineThickness.
     */
    private int backgroundResId = 0;
    private int indicatorColorResId = 0;
    private int indicatorDrawableResId = 0;
    private int selectedDrawableResId = 0;
    private int textColorResId = 0;

    public PageIndicatorSkinHelper(ViewPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void clearSkin() {
        // Ids are sanitized before the zero checks, so any id that sanitizeResId returns as zero
        // leaves that indicator property unchanged.
        backgroundResId = sanitizeResId(backgroundResId);
        indicatorColorResId = sanitizeResId(indicatorColorResId);
        indicatorDrawableResId = sanitizeResId(indicatorDrawableResId);
        selectedDrawableResId = sanitizeResId(selectedDrawableResId);
        textColorResId = sanitizeResId(textColorResId);
        if (backgroundResId != 0) {
            indicator.setLineThickness(SkinResources.getDimensionPixelSize2(indicator.getContext(), backgroundResId));
        }
        if (indicatorColorResId != 0) {
            int mColor = SkinResources.getColor2(indicator.getContext(), indicatorColorResId);
            indicator.setLineColor(mColor);
        }
        if (indicatorDrawableResId != 0) {
            indicator.setTopOffset(SkinResources.getDimensionPixelSize2(indicator.getContext(), indicatorDrawableResId));
        }
        if (selectedDrawableResId != 0) {
            indicator.setBottomOffset(SkinResources.getDimensionPixelSize2(indicator.getContext(), selectedDrawableResId));
        }
        if (textColorResId != 0) {
            indicator.setStripColor(SkinResources.getColor2(indicator.getContext(), textColorResId));
        }
    }

    @Override
    public void applyAttributes(AttributeSet attrs, int defStyle) {
        TypedArray ta = null;
        try {
            // Absent attributes fall back to zero through the default of getResourceId.
            ta = indicator.getContext().obtainStyledAttributes(attrs, ModuleStyleables.m3, defStyle, 0);
            backgroundResId = ta.getResourceId(ModuleStyleables.p3, 0);
            indicatorColorResId = ta.getResourceId(ModuleStyleables.q3, 0);
            indicatorDrawableResId = ta.getResourceId(ModuleStyleables.r3, 0);
            selectedDrawableResId = ta.getResourceId(ModuleStyleables.o3, 0);
            textColorResId = ta.getResourceId(ModuleStyleables.n3, 0);
        } finally {
            // Recycling in finally releases the TypedArray even if reading throws, and clearSkin
            // runs only after a successful read.
            if (ta != null) ta.recycle();
        }
        clearSkin();
    }
}
