/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.tencent.gamehelper.utils;

public abstract class UtilBase {
}
