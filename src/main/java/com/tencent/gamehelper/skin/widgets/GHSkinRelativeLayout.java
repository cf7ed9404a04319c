/*
 * Makes a relative layout whose background is tracked by skin helpers so that it can be applied
 * again on a skin change. The three-argument constructor obtains two helpers and gives each the
 * XML attributes; the shorter constructors chain into it. Background setters let the framework act
 * first, then report the resource id or request a refresh.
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
import com.tencent.skin.SkinRelativeLayout;

public class GHSkinRelativeLayout extends SkinRelativeLayout implements SkinTarget {
    private ViewSkinHelper backgroundSkinHelper;
    private BaseSkinHelper viewSkinHelper;

    public GHSkinRelativeLayout(Context context) {
        this(context, null);
    }

    public GHSkinRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helpers are created only once super has returned. Drawable setters reached from the
        // superclass constructor find null fields and skip them.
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
        // Tells the helper which resource id the framework just applied.
        backgroundSkinHelper.setBackgroundRes(resId);
    }
}
