/*
 * A SkinView wired to two skin helpers from SkinHelpers: a ViewSkinHelper and a background helper.
 * The three-argument constructor gives both the same XML attributes and default style. Afterwards,
 * setting a Drawable background makes skinHelper refresh, and setting a background resource passes
 * that id to skinHelper.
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
import com.tencent.skin.SkinView;

public class GHSkinView extends SkinView implements SkinTarget {

    private ViewSkinHelper skinHelper;
    private BaseSkinHelper extraSkinHelper;

    public GHSkinView(Context context) {
        this(context, null);
    }

    public GHSkinView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = SkinHelpers.getViewHelper(this);
        skinHelper.applyAttributes(attrs, defStyleAttr);

        extraSkinHelper = SkinHelpers.getBackgroundHelper(this);
        extraSkinHelper.applyAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        // The guard covers calls made by the View constructor before skinHelper is assigned.
        if(skinHelper != null) {
            skinHelper.refresh();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if(skinHelper != null){
            skinHelper.refresh();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        skinHelper.setBackgroundRes(resid);
    }
}
