/*
 * A skinnable title bar that syncs a ViewSkinHelper and a background helper with the XML
 * attributes and logs every background, tint and visibility change. Info lines are written only
 * when the app is debuggable. Empty backgrounds (a null drawable or resource id 0) and hiding the
 * view are logged at debug level with a new Throwable, so the caller's stack trace appears.
 * Background setters update the platform first, then refresh skinHelper or record the id in it.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.log.Logger2;
import com.tencent.skin.SkinTitlebarView;

public class GHSkinTitlebarView extends SkinTitlebarView implements SkinTarget {

    private ViewSkinHelper skinHelper;
    /**
     * Only created and given the attributes in the constructor; no other method here uses it.
     */
    private BaseSkinHelper extraSkinHelper;

    public GHSkinTitlebarView(Context context) {
        this(context, null);
    }

    public GHSkinTitlebarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinTitlebarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = SkinHelpers.getViewHelper(this);
        skinHelper.applyAttributes(attrs, defStyleAttr);

        extraSkinHelper = SkinHelpers.getBackgroundHelper(this);
        extraSkinHelper.applyAttributes(attrs, defStyleAttr);
    }


    private void logInfo(String message){
        // In non-debuggable builds nothing is written, but each caller has already built its
        // message string.
        if(BibleUtils.isDebuggable(getContext())) {
            Logger2.i("SkinTitlebarView", message);
        }
    }

    private void logEmptyBackground(){
        logWithStack("setEmptyBackground");
    }

    private void logWithStack(String message){
        // The Throwable is never thrown; it only carries the stack of whoever cleared the
        // background or hid the view.
        Logger2.d("SkinTitlebarView", message, new Throwable());
    }

    @Override
    public void setBackground(Drawable drawable) {
        if(drawable == null){
            logEmptyBackground();
        }
        logInfo("setBackground:" + drawable);
        super.setBackground(drawable);
        if(skinHelper != null) {
            skinHelper.refresh();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        logInfo("setBackgroundColor:" +color);
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if(background == null){
            logEmptyBackground();
        }

        // Flags a BitmapDrawable whose bitmap is null, which the null check above would miss. Any
        // other drawable type, or null itself, gives false.
        boolean isBitmapEmpty = background instanceof BitmapDrawable && ((BitmapDrawable)background).getBitmap() == null;
        logInfo("setBackgroundDrawable:" + background + ",isBitmapEmpty:" + isBitmapEmpty);
        super.setBackgroundDrawable(background);
        if(skinHelper != null){
            skinHelper.refresh();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        if(resid == 0){
            logEmptyBackground();
        }
        logInfo("setBackgroundResource:" + resid);
        super.setBackgroundResource(resid);
        skinHelper.setBackgroundRes(resid);
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        logInfo("setBackgroundTintList:" + tint);
        super.setBackgroundTintList(tint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE never logs; GONE and INVISIBLE both log the same message.
        if(visibility == GONE || visibility == INVISIBLE){
            logWithStack("visibility is gone.");
        }
    }
}
