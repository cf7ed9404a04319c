/*
 * The debug-build question of BibleUtils, under the name some screens import.
 */
package com.tencent.bible.utils;

public class DebugUtil extends BibleUtils {
}
