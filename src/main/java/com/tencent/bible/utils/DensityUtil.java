/*
 * The same conversions as DisplayUtils, under the name some screens import.
 */
package com.tencent.bible.utils;

public class DensityUtil extends DisplayUtils {
}
