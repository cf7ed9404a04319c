/*
 * Skins a TitlePageIndicator from the TitleIndicator styleable. applyAttributes reads twelve
 * resource ids and then calls clearSkin. clearSkin sanitizes each id and, for every nonzero one,
 * resolves it through SkinResources as a dimension, integer, colour or boolean and calls the
 * matching setter. Two of the integers are turned into enum values through fromValue before they
 * are set. A property whose id is 0 keeps the indicator's current value, so re-running clearSkin
 * after a skin change only touches attributes that the layout or style defined.
 */
package com.tencent.gamehelper.skin.widgets.helper;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.view.pagerindicator.TitlePageIndicator;

public class TitlePageIndicatorHelper extends BaseSkinHelper {

    private TitlePageIndicator indicator;

    private int footerLineHeightRes = 0;

    private int footerIndicatorHeightRes = 0;

    /**
     * Id of an integer resource that is converted with IndicatorStyle.fromValue.
     */
    private int indicatorStyleRes = 0;

    private int underlinePaddingRes = 0;

    private int footerIndicatorPaddingRes = 0;

    /**
     * Id of an integer resource that is converted with LinePosition.fromValue.
     */
    private int linePositionRes = 0;

    private int topPaddingRes = 0;

    private int titlePaddingRes = 0;

    private int clipPaddingRes = 0;

    private int textColorRes = 0;

    private int selectedColorRes = 0;

    /**
     * Holds the id from the selectedBold attribute, resolved as a boolean.
     */
    private int textSizeRes = 0;

    public TitlePageIndicatorHelper(TitlePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void clearSkin() {

        // All ids are sanitized before any setter runs; each one that comes out 0 is skipped
        // below.
        footerLineHeightRes = sanitizeResId(footerLineHeightRes);

        indicatorStyleRes = sanitizeResId(indicatorStyleRes);

        footerIndicatorHeightRes = sanitizeResId(footerIndicatorHeightRes);

        underlinePaddingRes = sanitizeResId(underlinePaddingRes);

        footerIndicatorPaddingRes = sanitizeResId(footerIndicatorPaddingRes);

        linePositionRes = sanitizeResId(linePositionRes);

        topPaddingRes = sanitizeResId(topPaddingRes);

        titlePaddingRes = sanitizeResId(titlePaddingRes);

        clipPaddingRes = sanitizeResId(clipPaddingRes);

        textColorRes = sanitizeResId(textColorRes);

        selectedColorRes = sanitizeResId(selectedColorRes);

        textSizeRes = sanitizeResId(textSizeRes);

        if (footerLineHeightRes != 0) {
            // The float dimension is passed to the setter without rounding.
            float value = SkinResources.getDimension(indicator.getContext(), footerLineHeightRes);
            indicator.setFooterLineHeight(value);
        }

        if (indicatorStyleRes != 0) {
            int valueInteger = SkinResources.getInteger2(indicator.getContext(), indicatorStyleRes);
            // The raw integer is mapped to an IndicatorStyle by fromValue, which decides what
            // happens to values it doesn't know.
            indicator.setIndicatorStyle(TitlePageIndicator.IndicatorStyle.fromValue(valueInteger));
        }

        if (footerIndicatorHeightRes != 0) {
            indicator.setFooterIndicatorHeight(SkinResources.getDimension(indicator.getContext(), footerIndicatorHeightRes));
        }
        if (underlinePaddingRes != 0) {
            indicator.setFooterIndicatorUnderlinePadding(SkinResources.getDimension(indicator.getContext(), underlinePaddingRes));
        }

        if (footerIndicatorPaddingRes != 0) {
            indicator.setFooterIndicatorPadding(SkinResources.getDimension(indicator.getContext(), footerIndicatorPaddingRes));
        }

        if (linePositionRes != 0) {
            int valueInteger = SkinResources.getInteger2(indicator.getContext(), linePositionRes);
            // Same integer-to-enum step as the indicator style, here through
            // LinePosition.fromValue.
            indicator.setLinePosition(TitlePageIndicator.LinePosition.fromValue(valueInteger));
        }

        if (topPaddingRes != 0) {
            indicator.setTopPadding(SkinResources.getDimension(indicator.getContext(), topPaddingRes));
        }

        if (titlePaddingRes != 0) {
            indicator.setTitlePadding(SkinResources.getDimension(indicator.getContext(), titlePaddingRes));
        }

        if (clipPaddingRes != 0) {
            indicator.setClipPadding(SkinResources.getDimension(indicator.getContext(), clipPaddingRes));
        }

        if (textColorRes != 0) {
            indicator.setTextColor(SkinResources.getColor2(indicator.getContext(), textColorRes));
        }

        if (selectedColorRes != 0) {
            indicator.setSelectedColor(SkinResources.getColor2(indicator.getContext(), selectedColorRes));
        }

        if (textSizeRes != 0) {
            // The resolved boolean turns bold rendering of the selected title on or off.
            indicator.setSelectedBold(SkinResources.getBoolean2(indicator.getContext(), textSizeRes));
        }
    }

    @Override
    public void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {

        TypedArray typedArray = null;

        try {
            // Passes 0 as defStyleRes; attributes absent from both the layout and the defStyleAttr
            // style give id 0.
            typedArray = indicator.getContext().obtainStyledAttributes(attributeSet, ModuleStyleables.TitleIndicator, defStyleAttr, 0);
            footerLineHeightRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_footerLineHeight, 0);

            indicatorStyleRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_indicatorStyle, 0);

            footerIndicatorHeightRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_footerIndicatorHeight, 0);

            underlinePaddingRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_footerIndicatorUnderlinePadding, 0);

            footerIndicatorPaddingRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_footerIndicatorPadding, 0);

            linePositionRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_linePosition, 0);

            topPaddingRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_topPadding, 0);

            titlePaddingRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_titlePadding, 0);

            clipPaddingRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_clipPadding, 0);

            textColorRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_textColor, 0);

            selectedColorRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_selectedColor, 0);

            textSizeRes = typedArray.getResourceId(ModuleStyleables.TitleIndicator_selectedBold, 0);
        } finally {
            // Recycled in finally even if a lookup throws.
            if (typedArray != null) typedArray.recycle();
        }

        // Skins right away, so a freshly inflated indicator already carries these values.
        this.clearSkin();
    }
}
