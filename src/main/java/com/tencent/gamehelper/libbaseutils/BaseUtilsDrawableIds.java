/*
 * Holds the single base utility drawable resource id as a mutable static int.
 */
package com.tencent.gamehelper.libbaseutils;

/**
 * Drawable resource IDs of the base utility module.
 */

public abstract class BaseUtilsDrawableIds {

    public static int baseDrawableIcon = 2131231536;
}
