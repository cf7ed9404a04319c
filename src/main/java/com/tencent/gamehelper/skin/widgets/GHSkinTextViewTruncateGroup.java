/*
 * A SkinTextViewTruncateGroup that keeps a ViewSkinHelper in step with its background. Resource
 * ids set through setBackgroundResource are passed to the helper, while Drawable backgrounds only
 * trigger a refresh. The helper is obtained and given the XML attributes once, in the
 * three-argument constructor that the shorter ones chain to.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;
import com.tencent.gamehelper.skin.SkinTextViewTruncateGroup;

public class GHSkinTextViewTruncateGroup extends SkinTextViewTruncateGroup implements SkinTarget {

    /**
     * Still null while super(...) runs, which is why the background overrides test it before use.
     */
    private ViewSkinHelper skinHelper;

    public GHSkinTextViewTruncateGroup(Context context) {
        this(context, null);
    }

    public GHSkinTextViewTruncateGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinTextViewTruncateGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = SkinHelpers.getViewHelper(this);
        skinHelper.applyAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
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
        if (skinHelper != null) {
            skinHelper.setBackgroundRes(resid);
        }
    }

}
