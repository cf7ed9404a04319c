/*
 * Reads UnderlineIndicator attributes for an UnderlinePageIndicator and then runs clearSkin.
 * clearSkin passes every stored id through sanitizeResId. For each field that ends up nonzero,
 * it resolves the value through SkinResources and applies the fade flag, fade colour,
 * orientation, gap or background.
 */
package com.tencent.gamehelper.skin.widgets.helper;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.view.pagerindicator.UnderlinePageIndicator;

public class UnderlinePageIndicatorHelper extends BaseSkinHelper {

    private UnderlinePageIndicator indicator;

    /**
     * Resolved as a boolean resource for setFades.
     */
    private int indicatorColorRes = 0;

    /**
     * Resolved as a colour resource for setFadeColor.
     */
    private int fadeColor = 0;

    private int orientationRes = 0;

    /**
     * Resolved as an integer resource for setIndicatorGap.
     */
    private int gapRes = 0;

    private int backgroundRes = 0;

    public UnderlinePageIndicatorHelper(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void clearSkin() {
        // Every stored id is passed through sanitizeResId
        indicatorColorRes = sanitizeResId(indicatorColorRes);

        fadeColor = sanitizeResId(fadeColor);

        orientationRes = sanitizeResId(orientationRes);

        gapRes = sanitizeResId(gapRes);

        backgroundRes = sanitizeResId(backgroundRes);
        if (indicatorColorRes !=0){
            indicator.setFades(SkinResources.getBoolean2(indicator.getContext(), indicatorColorRes));
        }
        if (fadeColor != 0){
            indicator.setFadeColor(SkinResources.getColor2(indicator.getContext(), fadeColor));
        }
        if (orientationRes != 0){
            indicator.setIndicatorOrientation(SkinResources.getInteger2(indicator.getContext(), orientationRes));
        }

        if (gapRes != 0){
            indicator.setIndicatorGap(SkinResources.getInteger2(indicator.getContext(), gapRes));
        }

        if (backgroundRes != 0){
            // The drawable goes straight to setBackgroundDrawable, with no saving or restoring of
            // padding.
            indicator.setBackgroundDrawable(SkinResources.getDrawable2(indicator.getContext(), backgroundRes));
        }
    }

    @Override
    public void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        final int[] attrs = ModuleStyleables.UnderlineIndicator;
        TypedArray array = null;
        try {
            // Passes 0 as defStyleRes; attributes that are not set read as 0.
            array = indicator.getContext().obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0);
            indicatorColorRes = array.getResourceId(ModuleStyleables.UnderlineIndicator_fades, 0);
            fadeColor = array.getResourceId(ModuleStyleables.UnderlineIndicator_fadeColor, 0);
            orientationRes = array.getResourceId(ModuleStyleables.UnderlineIndicator_orientation, 0);
            gapRes = array.getResourceId(ModuleStyleables.UnderlineIndicator_gap, 0);
            backgroundRes = array.getResourceId(ModuleStyleables.UnderlineIndicator_background, 0);
        } finally {
            // Recycled in finally even if a lookup throws.
            if (array != null) array.recycle();
        }

        // Skins immediately after the attributes are read.
        this.clearSkin();
    }
}
