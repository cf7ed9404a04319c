/*
 * A composite skin helper for one TextView that combines the view, background and text helpers
 * from SkinHelpers. It offers one method per TextView setter, which GHSkinTextView and the tab
 * holders call. clearSkin and applyAttributes fan out to all three helpers in the order view,
 * text, background. Every other method forwards to a single helper, turning a platform setter into
 * the matching record or refresh call.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.bible.skin.interfaces.helper.TextViewSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;

public class GHTextViewSkinHelper extends BaseSkinHelper {

    private ViewSkinHelper skinHelper;
    private BaseSkinHelper extraSkinHelper;
    /**
     * Receives all text-related calls: colors, appearance and compound drawables.
     */
    private TextViewSkinHelper textSkinHelper;

    public GHTextViewSkinHelper(TextView view){
        skinHelper = SkinHelpers.getViewHelper(view);
        extraSkinHelper = SkinHelpers.getBackgroundHelper(view);
        textSkinHelper = SkinHelpers.getTextViewHelper(view);
    }

    @Override
    public void clearSkin() {
        skinHelper.clearSkin();
        textSkinHelper.clearSkin();
        extraSkinHelper.clearSkin();
    }

    @Override
    public void applyAttributes(AttributeSet attrs, int defStyle) {
        skinHelper.applyAttributes(attrs, defStyle);
        textSkinHelper.applyAttributes(attrs, defStyle);
        extraSkinHelper.applyAttributes(attrs, defStyle);
    }

    public void applyBackground() {
        skinHelper.refresh();
    }

    public void applyBackgroundResource(int resid) {
        skinHelper.setBackgroundRes(resid);
    }

    public void applyCompoundDrawables() {
        textSkinHelper.refresh();
    }

    public void applyRelativeDrawables(int start, int top,int end, int bottom){
        textSkinHelper.setDrawablesRes(start, top, end, bottom);
    }

    public void applyDrawables(int left, int top, int right, int bottom){
        textSkinHelper.setCompoundDrawablesRes(left, top, right, bottom);
    }

    public void applyTextAppearance(Context context, int resid){
        textSkinHelper.setTextAppearance(context, resid);
    }

    public void applyTextColor(int textColor){
        textSkinHelper.setTextColorRes(textColor);
    }

    public void applyTextColorList() {
        // Used for ColorStateList colors, which have no single resource id to record.
        textSkinHelper.reapplyAll();
    }

}
