/*
 * Helper contract for a CompoundButton, adding a button drawable set by resource id.
 */
package com.tencent.bible.skin.interfaces.helper;

public abstract class CompoundButtonSkinHelper extends BaseSkinHelper {

    public abstract void setButtonDrawableRes(int resId);
}
