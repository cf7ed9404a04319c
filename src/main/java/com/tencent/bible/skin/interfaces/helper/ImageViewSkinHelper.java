/*
 * Helper contract for an ImageView: set the image by resource id, and refresh.
 */
package com.tencent.bible.skin.interfaces.helper;

public abstract class ImageViewSkinHelper extends BaseSkinHelper {

    public abstract void setImageRes(int resId);

    public abstract void refresh();
}
