/*
 * A ViewPageIndicator that configures a PageIndicatorSkinHelper with
 * CommonResIds.viewPageIndicatorStyle as the default style. It reruns the helper through
 * clearSkin() after each data change and gives it the new style whenever the indicator style
 * changes.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.gamehelper.modulebasecommon.CommonResIds;
import com.tencent.gamehelper.skin.widgets.helper.PageIndicatorSkinHelper;
import com.tencent.gamehelper.view.pagerindicator.ViewPageIndicator;

public class GHViewPageIndicator extends ViewPageIndicator implements SkinTarget {

    private PageIndicatorSkinHelper skinHelper;
    private int defaultStyleRes;

    public GHViewPageIndicator(Context context) {
        this(context, null);
    }

    public GHViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before the helper is built because applyAttributes receives it. The
        // one-argument constructor arrives here with a null AttributeSet.
        defaultStyleRes = CommonResIds.viewPageIndicatorStyle;
        skinHelper = new PageIndicatorSkinHelper(this);
        skinHelper.applyAttributes(attrs, defaultStyleRes);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        reapplySkin();
    }

    @Override
    public void setIndicatorStyle(int skinStyle) {
        // The helper gets the new style, with no AttributeSet, before the superclass applies that
        // style itself.
        skinHelper.applyAttributes(null, skinStyle);
        super.setIndicatorStyle(skinStyle);
    }

    public void reapplySkin() {
        if (skinHelper != null) {
            skinHelper.clearSkin();
        }
    }
}
