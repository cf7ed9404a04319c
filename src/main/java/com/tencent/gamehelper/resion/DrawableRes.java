/*
 * Exposes one drawable resource id as a static, reassignable int.
 */
package com.tencent.gamehelper.resion;

public abstract class DrawableRes {
    public static  int drawableIcon                        = 2131232201;
}
