/*
 * Makes a check box whose button drawable is tracked by a compound-button skin helper and whose
 * background and text attributes are tracked by a GHTextViewSkinHelper. The three-argument constructor
 * builds both helpers and feeds them the XML attributes. The setters below let the framework act
 * first and then forward the same resource id, or a plain reapply call, to the matching helper.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.helper.CompoundButtonSkinHelper;
import com.tencent.skin.SkinCheckBox;

public class GHSkinCheckBox extends SkinCheckBox implements SkinTarget {

    private CompoundButtonSkinHelper buttonSkinHelper;
    private GHTextViewSkinHelper widgetSkinHelper;

    public GHSkinCheckBox(Context context) {
        this(context, null);
    }

    public GHSkinCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        buttonSkinHelper = SkinHelpers.getCompoundButtonHelper(this);
        buttonSkinHelper.applyAttributes(attrs, defStyle);

        // Unlike the compound-button helper, this one is built directly on the view and not taken
        // from SkinHelpers. Here it handles every background change.
        widgetSkinHelper = new GHTextViewSkinHelper(this);
        widgetSkinHelper.applyAttributes(attrs, defStyle);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        if (widgetSkinHelper != null) {
            // The field is still null if a background is set from the superclass constructor. In
            // that case only the framework applies it.
            widgetSkinHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (widgetSkinHelper != null) {
            widgetSkinHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (widgetSkinHelper != null) {
            widgetSkinHelper.applyBackgroundResource(resId);
        }
    }

    @Override
    public void setButtonDrawable(int resid) {
        // Only the resource-id form of setButtonDrawable is overridden in this class, so the
        // helper receives the id that was applied.
        super.setButtonDrawable(resid);
        if (buttonSkinHelper != null) {
            buttonSkinHelper.setButtonDrawableRes(resid);
        }
    }
}
