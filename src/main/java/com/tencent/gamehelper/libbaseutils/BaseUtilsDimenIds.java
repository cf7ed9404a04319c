/*
 * Holds three dimension resource ids of the base utility module as public, non-final static ints.
 */
package com.tencent.gamehelper.libbaseutils;

/**
 * Dimension resource IDs of the base utility module.
 */

public abstract class BaseUtilsDimenIds {

    public static int baseDimenFirst = 2131165452;

    public static int baseDimenSecond = 2131165453;

    public static int baseDimenThird = 2131165454;
    public static int defaultKeyboardHeight = com.tencent.gamehelper.R.dimen.default_keyboard_height;
    public static int maxKeyboardHeight = com.tencent.gamehelper.R.dimen.max_keyboard_height;
    public static int minKeyboardHeight = com.tencent.gamehelper.R.dimen.min_keyboard_height;
}
