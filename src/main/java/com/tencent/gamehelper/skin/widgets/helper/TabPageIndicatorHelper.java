/*
 * Sets tab text sizes on a MomentTabPageIndicator or a TabPageIndicator. applyAttributes reads the
 * normalTextSize and selectTextSize ids of the TabIndicator styleable and calls clearSkin.
 * clearSkin rounds both dimensions to whole pixels and passes them to the view's size setter.
 * Views of any other type are left unchanged.
 */
package com.tencent.gamehelper.skin.widgets.helper;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.view.pagerindicator.MomentTabPageIndicator;
import com.tencent.gamehelper.view.pagerindicator.TabPageIndicator;

public class TabPageIndicatorHelper extends BaseSkinHelper {

    private View view;

    /**
     * Holds the id from the selectTextSize attribute; its value becomes the second setter
     * argument.
     */
    private int horizontalPaddingRes = 0;

    /**
     * Holds the id from the normalTextSize attribute; its value becomes the first setter argument.
     */
    private int verticalPaddingRes = 0;

    public TabPageIndicatorHelper(View view){
        this.view = view;
    }

    @Override
    public void clearSkin() {
        horizontalPaddingRes = sanitizeResId(horizontalPaddingRes);
        verticalPaddingRes = sanitizeResId(verticalPaddingRes);
        // Both ids must be nonzero; if either is missing, neither size is applied.
        if (horizontalPaddingRes !=0 && verticalPaddingRes !=0){
            // Adding 0.5 before the int cast rounds positive values to the nearest whole pixel:
            // 13.6 becomes 14 and 13.4 becomes 13.
            int horizontalPadding = (int) (SkinResources.getDimension(view.getContext(),horizontalPaddingRes)+ 0.5f);
            int verticalPadding = (int) (SkinResources.getDimension(view.getContext(),verticalPaddingRes)+ 0.5f);
            // MomentTabPageIndicator is tested first, so such a view gets setTextSizes even if
            // it is also a TabPageIndicator.
            if (view instanceof MomentTabPageIndicator){
                ((MomentTabPageIndicator) view).setTextSizes(verticalPadding,horizontalPadding);
            }else if(view instanceof TabPageIndicator){
                ((TabPageIndicator) view).setTextSizes(verticalPadding,horizontalPadding);
            }

        }
    }

    @Override
    public void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attributeSet,ModuleStyleables.TabIndicator,defStyleAttr,0);
        try {
            horizontalPaddingRes = typedArray.getResourceId(ModuleStyleables.TabIndicator_selectTextSize,0);
            verticalPaddingRes = typedArray.getResourceId(ModuleStyleables.TabIndicator_normalTextSize,0);

        }finally {
            typedArray.recycle();
        }

        this.clearSkin();
    }
}
