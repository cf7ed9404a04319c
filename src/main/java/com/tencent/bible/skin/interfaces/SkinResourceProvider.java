/*
 * Source of typed resource values by id that SkinResources consults before falling back to the
 * Context; each method mirrors a Resources getter, and getCompatDrawable is the AppCompat-aware
 * drawable variant.
 */
package com.tencent.bible.skin.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 皮肤资源获取器的抽象接口
 *
 */
public interface SkinResourceProvider {

    boolean getBoolean(Context context, int resId);

    int getColor(Context context, int resId);

    float getDimension(Context context, int resId);

    int getDimensionPixelSize(Context context, int resId);

    Drawable getDrawable(Context context, int resId);

    Drawable getCompatDrawable(Context context, int resId);

    int getInteger(Context context, int resId);

    String getString(Context context, int resId);
}
