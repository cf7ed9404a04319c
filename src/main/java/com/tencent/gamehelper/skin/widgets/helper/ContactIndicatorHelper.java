/*
 * Skins a ContactIndicator. applyAttributes saves defStyleAttr, reads two dimension ids from the
 * TabIndicator styleable and calls clearSkin. clearSkin first re-runs the TextView and View skin
 * helpers on each tab's title. It then resolves the two ids to pixel sizes and passes them
 * together to setTextSizes. Because the tab walk reads the saved defStyleAttr, applyAttributes
 * should run before clearSkin is called on its own.
 */
package com.tencent.gamehelper.skin.widgets.helper;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.view.ContactIndicator;

public class ContactIndicatorHelper extends BaseSkinHelper {

    private ContactIndicator indicator;

    /**
     * Holds the id from the normalTextSize attribute; its pixel size becomes the first argument to
     * setTextSizes.
     */
    private int selectedTextColorRes = 0;

    /**
     * Holds the id from the selectTextSize attribute; its pixel size becomes the second argument
     * to setTextSizes.
     */
    private int unselectedTextColorRes = 0;

    private int defStyleAttr;

    public ContactIndicatorHelper(ContactIndicator indicator) {
        this.indicator = indicator;
    }

    // Re-skins the title text view of every tab
    private void applyTabTextSkins() {
        if (indicator.getChildCount() > 0) {
            ViewGroup padder = (ViewGroup) indicator.getChildAt(0);
            if (padder.getChildCount() > 0) {
                int childCount = padder.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ViewGroup linearContainer = (ViewGroup) padder.getChildAt(i);
                    if (linearContainer.getChildCount() > 0) {
                        TextView titleContainer = (TextView) linearContainer.getChildAt(0);
                        // Either helper lookup may return null and is checked. Each helper that is
                        // found gets null attributes with the saved defStyleAttr, then clearSkin.
                        BaseSkinHelper skinHelper = SkinHelpers.getTextViewHelper(titleContainer);
                        if (skinHelper != null) {
                            skinHelper.applyAttributes(null, defStyleAttr);
                            skinHelper.clearSkin();
                        }
                        skinHelper = SkinHelpers.getViewHelper(titleContainer);
                        if (skinHelper != null) {
                            skinHelper.applyAttributes(null, defStyleAttr);
                            skinHelper.clearSkin();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void clearSkin() {
        // Tab titles are re-skinned before the ids are sanitized, so this step runs even when
        // neither size is set.
        this.applyTabTextSkins();
        selectedTextColorRes = sanitizeResId(selectedTextColorRes);

        unselectedTextColorRes = sanitizeResId(unselectedTextColorRes);

        // setTextSizes is called once with both values, and an id that is not set leaves its
        // argument at 0. Example: if only the selectTextSize id is set and it resolves to 14px,
        // the call is setTextSizes(0, 14).
        if (selectedTextColorRes != 0 || unselectedTextColorRes != 0){
            int normalTextSize = 0;
            int selectTextSize = 0;
            if (unselectedTextColorRes != 0) {
                normalTextSize = SkinResources.getDimensionPixelSize2(indicator.getContext(), unselectedTextColorRes);
            }
            if (selectedTextColorRes != 0) {
                selectTextSize = SkinResources.getDimensionPixelSize2(indicator.getContext(), selectedTextColorRes);
            }
            indicator.setTextSizes(selectTextSize, normalTextSize);
        }
    }

    @Override
    public void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        // Saved first because the clearSkin call at the end passes it to every tab helper.
        this.defStyleAttr = defStyleAttr;
        TypedArray typedArray = null;
        try {
            typedArray = indicator.getContext().obtainStyledAttributes(attributeSet, ModuleStyleables.TabIndicator, defStyleAttr, 0);
            selectedTextColorRes = typedArray.getResourceId(ModuleStyleables.TabIndicator_normalTextSize, 0);
            unselectedTextColorRes = typedArray.getResourceId(ModuleStyleables.TabIndicator_selectTextSize, 0);
        } finally {
            if (typedArray != null) typedArray.recycle();
        }

        this.clearSkin();
    }
}
