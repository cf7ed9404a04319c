/*
 * Makes an image button whose background and image are tracked by skin helpers so that both can be
 * applied again on a skin change. The three-argument constructor creates a background helper, a
 * second view helper and an image helper, and hands each the XML attributes. The shorter
 * constructors chain into it. The background and image setters let the framework apply the value
 * first, then forward the resource id to the helper or ask it to refresh.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ImageViewSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;
import com.tencent.skin.SkinImageButton;

public class GHSkinImageButton extends SkinImageButton implements SkinTarget {

    private ViewSkinHelper backgroundSkinHelper;
    private BaseSkinHelper viewSkinHelper;
    private ImageViewSkinHelper imageSkinHelper;

    public GHSkinImageButton(Context context) {
        this(context, null);
    }

    public GHSkinImageButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These fields stay null while the superclass constructor runs. That is why every
        // overridden setter below checks for null before calling a helper.
        backgroundSkinHelper = SkinHelpers.getViewHelper(this);
        backgroundSkinHelper.applyAttributes(attrs, defStyleAttr);

        viewSkinHelper = SkinHelpers.getBackgroundHelper(this);
        viewSkinHelper.applyAttributes(attrs, defStyleAttr);

        imageSkinHelper = SkinHelpers.getImageViewHelper(this);
        imageSkinHelper.applyAttributes(attrs, defStyleAttr);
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
        if (backgroundSkinHelper != null) {
            backgroundSkinHelper.setBackgroundRes(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A drawable passed in directly comes with no resource id, so the helper is only asked to
        // refresh.
        if (imageSkinHelper != null) {
            imageSkinHelper.refresh();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Forwards the resource id so the helper knows which image was applied.
        if (imageSkinHelper != null) {
            imageSkinHelper.setImageRes(resId);
        }
    }
}
