/*
 * Holds the base utility module's default integer resource id as a mutable static int.
 */
package com.tencent.gamehelper.libbaseutils;

/**
 * Integer resource IDs of the base utility module.
 */

public abstract class BaseUtilsIntegerIds {

    public static int baseIntegerDefault = 2131361820;
}
