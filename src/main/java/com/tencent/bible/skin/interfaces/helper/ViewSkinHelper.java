/*
 * Helper contract for a plain View: set a background by resource id, and refresh.
 */
package com.tencent.bible.skin.interfaces.helper;

public abstract class ViewSkinHelper extends BaseSkinHelper {

    public abstract void setBackgroundRes(int resId);

    public abstract void refresh();
}
