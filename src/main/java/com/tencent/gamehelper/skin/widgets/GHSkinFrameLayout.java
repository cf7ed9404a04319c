/*
 * Makes a frame layout whose background is tracked by skin helpers so that it can be applied again
 * on a skin change. The three-argument constructor obtains two helpers and hands each the XML
 * attributes; the shorter constructors chain into it. The background setters let the framework act
 * first, then report the new resource id to the helper or ask it to refresh.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;
import com.tencent.skin.SkinFrameLayout;

public class GHSkinFrameLayout extends SkinFrameLayout implements SkinTarget {

    private ViewSkinHelper backgroundSkinHelper;
    private BaseSkinHelper viewSkinHelper;

    public GHSkinFrameLayout(Context context) {
        this(context, null);
    }

    public GHSkinFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helpers are created after super returns. Any background setter that the superclass
        // constructor triggers sees null fields, and that is what the drawable setters' null
        // checks cover.
        backgroundSkinHelper = SkinHelpers.getViewHelper(this);
        backgroundSkinHelper.applyAttributes(attrs, defStyleAttr);

        viewSkinHelper = SkinHelpers.getBackgroundHelper(this);
        viewSkinHelper.applyAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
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
        // Reports the resource id only after the framework has applied it.
        backgroundSkinHelper.setBackgroundRes(resId);
    }
}
