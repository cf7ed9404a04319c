/*
 * Makes a grid view whose background is tracked by skin helpers so that it can be applied again on
 * a skin change. The three-argument constructor obtains two helpers and gives each the XML
 * attributes; the shorter constructors chain into it. Background setters let the framework act
 * first, then pass on the resource id or request a refresh.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;
import com.tencent.skin.SkinGridView;

public class GHSkinGridView extends SkinGridView implements SkinTarget {
    private ViewSkinHelper backgroundSkinHelper;
    private BaseSkinHelper viewSkinHelper;

    public GHSkinGridView(Context context) {
        this(context, null);
    }

    public GHSkinGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned only after super returns, so until this line the field is null.
        backgroundSkinHelper = SkinHelpers.getViewHelper(this);
        backgroundSkinHelper.applyAttributes(attrs, defStyleAttr);

        viewSkinHelper = SkinHelpers.getBackgroundHelper(this);
        viewSkinHelper.applyAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        // Without this check, a background set while the superclass constructor runs would call
        // through a null field.
        if (backgroundSkinHelper != null) {
            backgroundSkinHelper.refresh();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (backgroundSkinHelper != null) {
            backgroundSkinHelper.refresh();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundSkinHelper != null) {
            backgroundSkinHelper.setBackgroundRes(resId);
        }
    }
}
