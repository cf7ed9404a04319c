/*
 * Skins a TopicTabPageIndicator from the TabIndicator styleable, covering text sizes, text colours
 * and the tab background colour. applyAttributes saves defStyleAttr, reads five ids and calls
 * clearSkin. clearSkin applies each nonzero id to the indicator. It then re-skins every child of
 * the tab container through that child's view helper, using the saved defStyleAttr.
 */
package com.tencent.gamehelper.skin.widgets.helper;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.momentnew.TopicTabPageIndicator;

public class TopicTabIndicatorHelper extends BaseSkinHelper {

    private TopicTabPageIndicator indicator;

    private int normalTextSizeRes = 0;

    private int selectTextSizeRes = 0;

    /**
     * Holds the id from the normalTextColor attribute; it is applied as the normal text colour.
     */
    private int selectedColorRes = 0;

    /**
     * Holds the id from the selectTextColor attribute; it is applied as the selected text colour.
     */
    private int textColorRes = 0;

    /**
     * Holds the id from the tabBackgroundColor attribute.
     */
    private int footerColorRes = 0;

    private AttributeSet attrs;

    /**
     * Read by applyChildSkins; it stays 0 until applyAttributes has run.
     */
    private int defStyleAttr;

    public TopicTabIndicatorHelper(TopicTabPageIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * Each tab under the tab container gets its view helper run with null attributes and the saved
     * defStyleAttr, then clearSkin; a container with no children is skipped.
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
        // Ids that sanitize to 0 skip their setter, leaving the indicator's current value in
        // place.
        normalTextSizeRes = sanitizeResId(normalTextSizeRes);
        selectTextSizeRes = sanitizeResId(selectTextSizeRes);
        selectedColorRes = sanitizeResId(selectedColorRes);
        textColorRes = sanitizeResId(textColorRes);
        footerColorRes = sanitizeResId(footerColorRes);
        if (normalTextSizeRes != 0){
            indicator.setNormalTextSize(SkinResources.getDimension(indicator.getContext(), normalTextSizeRes));
        }
        if (selectTextSizeRes != 0){
            indicator.setSelectTextSize(SkinResources.getDimension(indicator.getContext(), selectTextSizeRes));
        }
        if (selectedColorRes != 0){
            indicator.setNormalTextColor(SkinResources.getColor2(indicator.getContext(), selectedColorRes));
        }
        if (textColorRes != 0){
            indicator.setSelectedTextColor(SkinResources.getColor2(indicator.getContext(), textColorRes));
        }
        if (footerColorRes != 0){
            indicator.setDividerColor(SkinResources.getColor2(indicator.getContext(), footerColorRes));
        }
        // Runs even when every id is 0, so the tabs are always re-skinned, after the indicator's
        // own properties.
        this.applyChildSkins();
    }

    @Override
    public void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        this.attrs = attributeSet;
        // Stored before the clearSkin call at the end, which forwards it to every tab helper.
        this.defStyleAttr = defStyleAttr;
        final int[] attrs = ModuleStyleables.TabIndicator;
        TypedArray array = null;
        try {
            array = indicator.getContext().obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0);
            normalTextSizeRes = array.getResourceId(ModuleStyleables.TabIndicator_normalTextSize, 0);
            selectTextSizeRes = array.getResourceId(ModuleStyleables.TabIndicator_selectTextSize, 0);
            selectedColorRes = array.getResourceId(ModuleStyleables.TabIndicator_normalTextColor, 0);
            textColorRes = array.getResourceId(ModuleStyleables.TabIndicator_selectTextColor, 0);
            footerColorRes = array.getResourceId(ModuleStyleables.TabIndicator_tabBackgroundColor, 0);
        } finally {
            // Recycled in finally even if a lookup throws.
            if (array != null) array.recycle();
        }

        this.clearSkin();
    }
}
