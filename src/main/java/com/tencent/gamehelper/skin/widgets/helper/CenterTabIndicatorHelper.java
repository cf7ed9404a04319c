/*
 * Skins a CenterTabPageIndicator from the TabIndicator styleable. applyAttributes reads each
 * attribute's resource id into a field and then calls clearSkin. clearSkin resolves every nonzero
 * id through SkinResources and pushes the value into the indicator. It finishes by re-running
 * applyAttributes and clearSkin on the skin helper of every child of the tab container, using the
 * defStyleAttr saved by applyAttributes. Because of that, applyAttributes must run once before
 * clearSkin is called on its own.
 */
package com.tencent.gamehelper.skin.widgets.helper;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

public class CenterTabIndicatorHelper extends BaseSkinHelper {

    /**
     * Target of every setter; its child tree is also walked by applyTabBackground and
     * applyChildSkins.
     */
    private CenterTabPageIndicator indicator;

    private int normalTextSizeRes = 0;

    private int selectTextSizeRes = 0;

    private int indicatorColorRes = 0;

    private int underlineColorRes = 0;

    private int dividerColorRes = 0;

    /**
     * Holds the id from the dividerColor attribute; the resolved colour goes both to the
     * indicator's divider and to the first tab's background view.
     */
    private int tabBackgroundRes = 0;

    private int tabPaddingRes = 0;

    private int tabTextStyleRes = 0;

    private int tabSelectorRes = 0;

    private AttributeSet attrs;

    /**
     * Saved by applyAttributes and handed to every child helper in applyChildSkins; it stays 0
     * until applyAttributes has run.
     */
    private int defStyleAttr;

    public CenterTabIndicatorHelper(CenterTabPageIndicator indicator) {
        this.indicator = indicator;
    }

    // Colours the first view of the first tab with the given colour
    private void applyTabBackground(int background) {
        // Each level is checked for children before descending, so an indicator not yet filled
        // with tabs is left alone. The casts assume the first child is a ViewGroup whose first
        // child is a RelativeLayout.
        if (indicator.getChildCount() > 0) {
            ViewGroup tabCointainer = (ViewGroup) indicator.getChildAt(0);
            if (tabCointainer.getChildCount() > 0) {
                RelativeLayout tabRelative = (RelativeLayout) tabCointainer.getChildAt(0);
                if (tabRelative.getChildCount() > 0){
                    View backgroundView = tabRelative.getChildAt(0);
                    backgroundView.setBackgroundColor(background);
                }
            }
        }

    }

    /**
     * Finds the tab container by id. For each tab it applies attributes with a null set and the
     * saved defStyleAttr, then calls clearSkin, so every tab picks up the current skin through its
     * own helper.
     */
    private void applyChildSkins() {
        LinearLayout tabContainer = indicator.findViewById(ViewIds.tab_container);
        if (tabContainer.getChildCount() > 0) {
            int childCount = tabContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                BaseSkinHelper skinHelper = SkinHelpers.getViewHelper(tabContainer.getChildAt(i));
                skinHelper.applyAttributes(null, this.defStyleAttr);
                skinHelper.clearSkin();
            }
        }
    }

    @Override
    public void clearSkin() {
        // Each stored id passes through sanitizeResId before use; any that comes out 0 skips its
        // setter below, and the indicator keeps its current value for that property.
        normalTextSizeRes = sanitizeResId(normalTextSizeRes);
        selectTextSizeRes = sanitizeResId(selectTextSizeRes);
        indicatorColorRes = sanitizeResId(indicatorColorRes);
        underlineColorRes = sanitizeResId(underlineColorRes);
        dividerColorRes = sanitizeResId(dividerColorRes);
        tabBackgroundRes = sanitizeResId(tabBackgroundRes);
        tabPaddingRes = sanitizeResId(tabPaddingRes);
        tabTextStyleRes = sanitizeResId(tabTextStyleRes);
        tabSelectorRes = sanitizeResId(tabSelectorRes);

        if (normalTextSizeRes != 0){
            indicator.setNormalTextSize(SkinResources.getDimension(indicator.getContext(), normalTextSizeRes));
        }
        if (selectTextSizeRes != 0){
            indicator.setSelectTextSize(SkinResources.getDimension(indicator.getContext(), selectTextSizeRes));
        }
        if (indicatorColorRes != 0){
            indicator.setNormalTextColor(SkinResources.getColor2(indicator.getContext(), indicatorColorRes));
        }
        if (underlineColorRes != 0){
            indicator.setSelectedTextColor(SkinResources.getColor2(indicator.getContext(), underlineColorRes));
        }
        if (dividerColorRes != 0){
            indicator.setDividerHeight(SkinResources.getDimensionPixelSize2(indicator.getContext(), dividerColorRes));
        }
        if (tabBackgroundRes != 0) {
            // One colour lookup feeds two targets, which keeps the divider and the first tab's
            // background in step.
            int color = SkinResources.getColor2(indicator.getContext(), tabBackgroundRes);
            indicator.setDividerColor(color);
            this.applyTabBackground(color);
        }
        if (tabPaddingRes != 0) {
            indicator.setTabBorderWidth(SkinResources.getDimensionPixelSize2(indicator.getContext(), tabPaddingRes));
        }
        if (tabTextStyleRes != 0) {
            indicator.setTabBottomHeight(SkinResources.getDimensionPixelSize2(indicator.getContext(), tabTextStyleRes));
        }
        if (tabSelectorRes != 0) {
            indicator.setTabBackgroundColor(SkinResources.getColor2(indicator.getContext(), tabSelectorRes));
        }
        // Runs even when every id is 0, so the child tabs are always re-skinned, and only after
        // the indicator's own sizes and colours are set.
        this.applyChildSkins();
    }

    @Override
    public void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        this.attrs = attributeSet;
        // Stored before the clearSkin call at the end, because applyChildSkins reads this field.
        this.defStyleAttr = defStyleAttr;
        final int[] attrs = ModuleStyleables.TabIndicator;
        TypedArray array = null;
        try {
            // Passes 0 as defStyleRes. An attribute set neither in the layout nor in the
            // defStyleAttr style gives 0 from getResourceId, which clearSkin then skips.
            array = indicator.getContext().obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0);
            normalTextSizeRes = array.getResourceId(ModuleStyleables.TabIndicator_normalTextSize, 0);
            selectTextSizeRes = array.getResourceId(ModuleStyleables.TabIndicator_selectTextSize, 0);
            indicatorColorRes = array.getResourceId(ModuleStyleables.TabIndicator_normalTextColor, 0);
            underlineColorRes = array.getResourceId(ModuleStyleables.TabIndicator_selectTextColor, 0);
            dividerColorRes = array.getResourceId(ModuleStyleables.TabIndicator_dividerHeight, 0);
            tabBackgroundRes = array.getResourceId(ModuleStyleables.TabIndicator_dividerColor, 0);
            tabPaddingRes = array.getResourceId(ModuleStyleables.TabIndicator_tabBorderWidth, 0);
            tabTextStyleRes = array.getResourceId(ModuleStyleables.TabIndicator_tabBottomHeight,0);
            tabSelectorRes = array.getResourceId(ModuleStyleables.TabIndicator_tabBackgroundColor,0);
        } finally {
            // Recycled in finally so the TypedArray is released even when a lookup throws; array
            // is null only if obtainStyledAttributes itself threw.
            if (array != null) array.recycle();
        }

        this.clearSkin();
    }
}
