/*
 * Helper contract for a TextView: text appearance, padding and compound drawables given as
 * resource ids, text color, and a full reapply or refresh.
 */
package com.tencent.bible.skin.interfaces.helper;

import android.content.Context;

public abstract class TextViewSkinHelper extends BaseSkinHelper {

    public abstract void setTextAppearance(Context context, int resid);

    public abstract void setPaddingRes(int start, int top, int end, int bottom);

    public abstract void setDrawablesRes(int left, int top, int right, int bottom);

    /** The left/right form of setDrawablesRes; it reaches the same drawables unless a subclass keeps them apart. */
    public void setCompoundDrawablesRes(int left, int top, int right, int bottom) {
        setDrawablesRes(left, top, right, bottom);
    }

    public abstract void setTextColorRes(int resId);

    public abstract void reapplyAll();

    public abstract void refresh();
}
